// Stand-in for achartengine (small replacement): named values, one per pie slice.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike achartengine's CategorySeries, the constructor here discards its title argument.
 */
public class CategorySeries {
	private List<String> categories = new ArrayList<String>();
	private List<Double> values = new ArrayList<Double>();

	/** The series title is not drawn by the pie. */
	public CategorySeries(String title) {
	}

	public void add(String category, double value) {
		categories.add(category);
		values.add(value);
	}

	public int getItemCount() {
		return values.size();
	}

	public String getCategory(int index) {
		return categories.get(index);
	}

	public double getValue(int index) {
		return values.get(index);
	}
}
