// Unpacks the AARs that Maven copied: their jars into a classes folder, their res/ and manifest into
// target/aar/<name>/ for aapt (rewriting the AAPT2-only forms that aapt v1 refuses).
// Usage: java UnpackAars.java <aar dir> <classes out> <res out> [skip AARs present in this dir]
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.zip.*;

public class UnpackAars {
    public static void main(String[] args) throws IOException {
        // The first three arguments are required; the fourth, the skip directory, is optional.
        Path aars = Paths.get(args[0]), classes = Paths.get(args[1]), resOut = Paths.get(args[2]);
        Path skip = args.length > 3 ? Paths.get(args[3]) : null;
        // The stamp holds the sorted AAR names last unpacked and lives under META-INF in the
        // classes output.
        Path stamp = classes.resolve("META-INF/aars.unpacked");
        List<String> names = new ArrayList<>();
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(aars, "*.aar")) {
            for (Path p : ds) names.add(p.getFileName().toString());
        }
        // Sorting makes the stamp text independent of directory listing order, so an unchanged set
        // of names compares equal.
        Collections.sort(names);
        // AARs whose file name also exists in the skip directory are dropped before the
        // comparison, so they are neither unpacked nor recorded in the stamp.
        if (skip != null) names.removeIf(n -> Files.exists(skip.resolve(n)));
        String list = String.join("\n", names);
        // Only the list of names is compared, not file contents; any added, removed or renamed AAR
        // makes every AAR unpack again.
        if (Files.exists(stamp) && Files.readString(stamp).equals(list)) return;
        for (String name : names) {
            // Strips the four characters of ".aar", so "foo.aar" gives "foo", the folder name
            // under the res output and the kotlin_module prefix.
            String base = name.substring(0, name.length() - 4);
            try (ZipFile zip = new ZipFile(aars.resolve(name).toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    if (e.isDirectory()) continue;
                    String n = e.getName();
                    byte[] data = zip.getInputStream(e).readAllBytes();
                    // The main classes.jar and any jar under libs/ are all merged into the one
                    // classes folder.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unjar(data, classes, base);
                    } else if (n.startsWith("res/") || n.equals("AndroidManifest.xml") || n.equals("R.txt")) {
                        // Only XML under res/ is decoded and rewritten; images and other files are
                        // copied byte for byte.
                        if (n.startsWith("res/") && n.endsWith(".xml")) data = rewrite(n, new String(data, "UTF-8")).getBytes("UTF-8");
                        write(resOut.resolve(base).resolve(n), data);
                    }
                }
            }
        }
        // The stamp is written last, so a run that stops midway leaves the old stamp, which no
        // longer matches, and the next run unpacks again.
        write(stamp, list.getBytes("UTF-8"));
    }

    /**
     * Extracts every file of an in-memory jar into out; a file of the same name from a later jar
     * overwrites an earlier one.
     */
    static void unjar(byte[] jar, Path out, String base) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.isDirectory()) continue;
                String n = e.getName();
                // Kotlin module files from different jars would share a path, so each gets the
                // AAR's base name as a prefix: META-INF/x.kotlin_module from foo.aar becomes
                // META-INF/foo--x.kotlin_module (9 is the length of "META-INF/").
                if (n.startsWith("META-INF/") && n.endsWith(".kotlin_module")) n = "META-INF/" + base + "--" + n.substring(9);
                write(out.resolve(n), in.readAllBytes());
            }
        }
    }

    static String rewrite(String name, String xml) {
        if (name.startsWith("res/values")) {
            // <id name="x"/> becomes <item type="id" name="x"/>.
            xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            // An android: attr loses its format attribute; this line covers format written before
            // name, the next line name before format.
            xml = xml.replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
            xml = xml.replaceAll("<attr name=\"(android:[^\"]+)\" format=\"[^\"]*\"", "<attr name=\"$1\"");
        } else if (name.startsWith("res/layout")) {
            // Every "@id/ reference in a layout becomes "@+id/, which declares the id when no
            // values file does.
            xml = xml.replaceAll("\"@id/", "\"@+id/");
        }
        return xml;
    }

    /**
     * Creates missing parent folders and overwrites an existing file.
     */
    static void write(Path p, byte[] data) throws IOException {
        Files.createDirectories(p.getParent());
        Files.write(p, data);
    }
}
