// Build step (run by exec-maven-plugin): unpacks each AAR's classes.jar into target/classes, links the app's
// res/ with every AAR's res/ through Debian's aapt into target/resources.ap_ and R.java, and writes an R class
// for each library package with the ids aapt assigned.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

public class AarBuild {
    public static void main(String[] args) throws Exception {
        // args[0] is the build output directory that holds aars/; args[1] is the framework
        // resource package that aapt links against through -I.
        Path target = Paths.get(args[0]);
        String frameworkRes = args[1];
        Path aars = target.resolve("aars"), exploded = target.resolve("aar-exploded");
        Path classes = target.resolve("classes"), gen = target.resolve("generated-sources/r");
        Files.createDirectories(classes);
        Files.createDirectories(gen);
        // The app's src/main/res is the first -S, and each AAR's res is appended after it.
        // --auto-add-overlay lets those later folders add resources the app does not declare. aapt
        // writes R.java under gen, the symbol list as target/R.txt, and the packed resources to
        // resources.ap_.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-I", frameworkRes, "-J", gen.toString(),
                "--output-text-symbols", target.toString(), "-F", target.resolve("resources.ap_").toString(),
                "-S", "src/main/res"));
        // Keyed by package, so R classes are written in sorted order, and an AAR whose manifest
        // repeats a package replaces the earlier entry.
        Map<String, Path> libraries = new TreeMap<>();
        File[] files = aars.toFile().listFiles();
        // Sorting by file name fixes the -S order. It also fixes which AAR's class files win,
        // since a later classes.jar overwrites same-named files from an earlier one.
        Arrays.sort(files);
        for (File aar : files) {
            Path dir = exploded.resolve(aar.getName().replace(".aar", ""));
            unzip(aar.toPath(), dir);
            Path jar = dir.resolve("classes.jar");
            if (Files.exists(jar)) unzip(jar, classes);
            Path res = dir.resolve("res");
            // A missing or empty res folder is never passed to aapt.
            if (Files.isDirectory(res) && res.toFile().list().length > 0) {
                fixResources(res);
                cmd.add("-S");
                cmd.add(res.toString());
            }
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            // A library gets an R class only if its manifest names a package and it ships its own
            // R.txt.
            if (pkg != null && Files.exists(dir.resolve("R.txt"))) libraries.put(pkg, dir.resolve("R.txt"));
        }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero exit from aapt stops the build before any library R class is written.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        Map<String, String> ids = new HashMap<>();
        // Each line reads "type class name value"; the split limit of 4 keeps a styleable's "{
        // 0x1, 0x2 }" value whole. The line "int string title 0x7f0b0003" is stored under the key
        // "string title", so library symbols can be matched to the ids aapt just assigned.
        for (String line : Files.readAllLines(target.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            ids.put(f[1] + " " + f[2], line);
        }
        for (Map.Entry<String, Path> lib : libraries.entrySet()) {
            // That one package is skipped, so no R.java is written for it here.
            if (lib.getKey().equals("com.galvabex.rijie")) continue;
            writeR(lib.getKey(), Files.readAllLines(lib.getValue()), ids, gen);
        }
    }

    /**
     * Only class and name come from the library's R.txt; type and value come from the linked line.
     * Short lines and unknown names are dropped. For example, "int[] styleable Bar { 0x1, 0x2 }"
     * becomes "public static int[] Bar = { 0x1, 0x2 };" inside class styleable.
     */
    static void writeR(String pkg, List<String> symbols, Map<String, String> ids, Path gen) throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String line : symbols) {
            String[] f = line.split(" ", 4);
            if (f.length < 4) continue;
            String app = ids.get(f[1] + " " + f[2]);
            if (app == null) continue;
            String[] a = app.split(" ", 4);
            types.computeIfAbsent(f[1], k -> new StringBuilder())
                    .append("    public static ").append(a[0]).append(' ').append(a[2]).append(" = ")
                    .append(a[3]).append(";\n");
        }
        StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> t : types.entrySet())
            src.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
        src.append("}\n");
        Path file = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, src);
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        String text = Files.readString(manifest);
        // Takes the first package=" in the text; 9 is that marker's length, so the value runs up
        // to the next quote.
        int i = text.indexOf("package=\"");
        return i < 0 ? null : text.substring(i + 9, text.indexOf('"', i + 9));
    }

    // aapt1 reads neither <id name=".."/>, format= on android: attributes inside a styleable, nor forward @id/ references
    static void fixResources(Path res) throws IOException {
        try (var walk = Files.walk(res)) {
            // The stream is turned into an Iterable so the loop body can throw IOException, which
            // a forEach lambda could not.
            for (Path f : (Iterable<Path>) walk.filter(x -> x.toString().endsWith(".xml"))::iterator) {
                // For example, <id name="x"/> becomes <item type="id" name="x"/>, format= is
                // dropped from android: attrs in either attribute order, and "@id/x" becomes
                // "@+id/x". Running it again on fixed text changes nothing.
                String text = Files.readString(f), fixed = text.replaceAll("<id name=\"([^\"]*)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                        .replaceAll("(<attr name=\"android:[^\"]*\")\\s+format=\"[^\"]*\"", "$1")
                        .replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:")
                        .replaceAll("\"@id/", "\"@+id/");
                if (!fixed.equals(text)) Files.writeString(f, fixed);
            }
        }
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = dir.resolve(e.getName()).normalize();
                // Entries whose normalized path leaves dir, such as ../x, are skipped.
                if (!out.startsWith(dir)) continue;
                if (e.isDirectory()) Files.createDirectories(out);
                else {
                    Files.createDirectories(out.getParent());
                    // Copies only the current entry's bytes and overwrites, so unpacking again on
                    // a later build replaces earlier output.
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
