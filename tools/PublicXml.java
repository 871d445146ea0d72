import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build step: writes res/values/public.xml so that aapt gives every resource that res/ defines
 * the id that the committed R.java holds for it. Usage: java PublicXml.java R.java res-dir
 */
public class PublicXml {
	public static void main(String[] args) throws IOException {
		Map<String, Map<String, String>> ids = new TreeMap<>();
		String type = null;
		Matcher m;
		for (String line : Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8)) {
			if ((m = Pattern.compile("static final class (\\w+)").matcher(line)).find()) {
				type = m.group(1);
			} else if (type != null && !type.equals("styleable")
					&& (m = Pattern.compile("static final int (\\w+)\\s*=\\s*(\\d+)").matcher(line)).find()) {
				ids.computeIfAbsent(type, k -> new TreeMap<>()).put(m.group(1),
						"0x" + Integer.toHexString(Integer.parseInt(m.group(2))));
			}
		}
		Path res = Paths.get(args[1]);
		Path out = res.resolve("values/public.xml");
		TreeSet<String> defined = new TreeSet<>();
		// A style's name in XML: R.java writes its dots as underscores.
		Map<String, String> styleNames = new TreeMap<>();
		Pattern valuePattern = Pattern.compile(
				"<(string|color|dimen|style|attr|drawable|integer|bool|array|string-array|integer-array|item)\\b([^>]*?)\\bname=\"([^\"]+)\"([^>]*)>");
		Pattern idPattern = Pattern.compile("@\\+id/(\\w+)");
		try (Stream<Path> files = Files.walk(res)) {
			for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				if (f.equals(out)) continue;
				String dir = f.getParent().getFileName().toString().split("-")[0];
				String file = f.getFileName().toString();
				if (!dir.equals("values")) {
					defined.add(dir + "/" + file.substring(0, file.indexOf('.')));
				}
				if (!file.endsWith(".xml")) continue;
				String text = new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
				for (m = idPattern.matcher(text); m.find();) defined.add("id/" + m.group(1));
				if (!dir.equals("values")) continue;
				for (m = valuePattern.matcher(text); m.find();) {
					String t = m.group(1);
					String attrs = m.group(2) + m.group(4);
					if (t.endsWith("array")) t = "array";
					if (t.equals("item")) {
						Matcher tm = Pattern.compile("type=\"(\\w+)\"").matcher(attrs);
						if (!tm.find()) continue;
						t = tm.group(1);
					}
					defined.add(t + "/" + m.group(3).replace('.', '_'));
					if (t.equals("style")) styleNames.put(m.group(3).replace('.', '_'), m.group(3));
				}
			}
		}
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<!-- Made by tools/PublicXml.java at build time: do not edit. -->\n<resources>\n");
		for (Map.Entry<String, Map<String, String>> t : ids.entrySet()) {
			for (Map.Entry<String, String> e : t.getValue().entrySet()) {
				String name = e.getKey();
				if (!defined.contains(t.getKey() + "/" + name)) continue;
				if (t.getKey().equals("style")) name = styleNames.get(name);
				sb.append("  <public type=\"").append(t.getKey()).append("\" name=\"").append(name)
						.append("\" id=\"").append(e.getValue()).append("\"/>\n");
				if (t.getKey().equals("id")) sb.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
			}
		}
		Files.write(out, sb.append("</resources>\n").toString().getBytes(StandardCharsets.UTF_8));
	}
}
