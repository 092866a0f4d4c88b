/*
 * Turns the AARs Maven resolved into class folders and one aapt run. main works in order: it reads
 * both path lists and unpacks each AAR through unpack, name and unzip. It gathers res folders and
 * manifest packages from the main AARs only, then builds and runs a single aapt command from them.
 * Later runs reuse the unpacked folders on disk.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step run by exec-maven-plugin in generate-sources (a JDK single-file program, no compile step).
 * Unzips each AAR that Maven resolved (target/aars.txt, target/test-aars.txt) into target/aar/group.artifact-version,
 * puts its classes.jar and libs/*.jar on the class path (target/classes, or target/test-classes for test-only AARs),
 * and runs aapt once over the app's res and every AAR's res, writing R for every package and target/app.ap_.
 * Arguments: the build directory, the folder for the generated R sources.
 */
public class PrepareAndroid {
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Colon-joined packages always appended to --extra-packages, so aapt writes R for them as well
     * as for the packages read from AAR manifests.
     */
    static final String OWN_PACKAGES = "com.priroren.bee.widget:com.dorratro.update:com.tencent.liteav.demo.play";

    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[0]);
        Path rDir = Paths.get(args[1]);
        List<String> main = readPaths(target.resolve("aars.txt"));
        List<String> test = readPaths(target.resolve("test-aars.txt"));
        // An AAR listed in both files is treated only as main, so it is unpacked once into
        // target/classes and its resources reach aapt.
        test.removeAll(main);
        Set<String> packages = new LinkedHashSet<>();
        List<String> resDirs = new ArrayList<>();
        for (String aar : main) {
            Path dir = unpack(target, aar, target.resolve("classes"));
            Path res = dir.resolve("res");
            if (Files.isDirectory(res) && Files.list(res).findAny().isPresent()) {
                resDirs.add(res.toString());
            }
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            if (pkg != null) {
                packages.add(pkg);
            }
        }
        for (String aar : test) {
            unpack(target, aar, target.resolve("test-classes"));
        }
        Files.createDirectories(rDir);
        // The app's own res is the first -S, so aapt prefers its values over same-named AAR
        // resources. --auto-add-overlay lets the AAR folders add resources the app does not
        // define.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-I", FRAMEWORK, "-S", "src/main/res"));
        for (String res : resDirs) {
            cmd.add("-S");
            cmd.add(res);
        }
        if (Files.isDirectory(Paths.get("src/main/assets"))) {
            cmd.add("-A");
            cmd.add("src/main/assets");
        }
        // With AAR packages a.b and c.d the value is a.b:c.d: followed by OWN_PACKAGES; with no
        // AAR packages it starts with a colon.
        cmd.addAll(Arrays.asList("-J", rDir.toString(), "-F", target.resolve("app.ap_").toString(),
                "--extra-packages", String.join(":", packages) + ":" + OWN_PACKAGES));
        // Relative src/main paths resolve against the working directory, so the step must run from
        // the project root; inheritIO sends aapt's output to the build log.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        if (rc != 0) {
            System.err.println("aapt failed: " + String.join(" ", cmd));
            System.exit(rc);
        }
    }

    static List<String> readPaths(Path file) throws IOException {
        List<String> list = new ArrayList<>();
        if (Files.exists(file)) {
            for (String s : new String(Files.readAllBytes(file)).trim().split(File.pathSeparator)) {
                if (!s.isEmpty()) {
                    list.add(s);
                }
            }
        }
        return list;
    }

    /** group.artifact-version from the repository layout .../group/path/artifact/version/artifact-version.aar */
    static String name(String aar) {
        Path p = Paths.get(aar);
        // Example: .../repository/org/sample/lib/1.2/lib-1.2.aar gives version 1.2, artifact lib
        // and group org.sample, so the folder is org.sample.lib-1.2.
        String version = p.getParent().getFileName().toString();
        String artifact = p.getParent().getParent().getFileName().toString();
        Path groupPath = p.getParent().getParent().getParent();
        List<String> group = new ArrayList<>();
        while (groupPath != null && !groupPath.getFileName().toString().equals("repository")) {
            group.add(0, groupPath.getFileName().toString());
            groupPath = groupPath.getParent();
        }
        return String.join(".", group) + "." + artifact + "-" + version;
    }

    static Path unpack(Path target, String aar, Path classes) throws IOException {
        // The .unpacked marker is created only after unzip returns, so an interrupted unzip is
        // redone on the next run, while the jars are copied into the class folder on every run.
        Path dir = target.resolve("aar").resolve(name(aar));
        Path done = dir.resolve(".unpacked");
        if (!Files.exists(done)) {
            unzip(Paths.get(aar), dir);
            Files.createFile(done);
        }
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) {
            jars.add(dir.resolve("classes.jar"));
        }
        // libs jars follow classes.jar in directory order; unzip replaces existing files, so a
        // later jar's class overwrites an earlier one with the same name.
        if (Files.isDirectory(dir.resolve("libs"))) {
            try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir.resolve("libs"), "*.jar")) {
                ds.forEach(jars::add);
            }
        }
        for (Path jar : jars) {
            unzip(jar, classes);
        }
        return dir;
    }

    static void unzip(Path zip, Path to) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            ZipEntry e;
            while ((e = in.getNextEntry()) != null) {
                String n = e.getName();
                // Manifests, signatures and module descriptors of the merged jars are left out of
                // the shared class folder.
                if (n.startsWith("META-INF/") || n.equals("module-info.class")) {
                    continue;
                }
                Path out = to.resolve(n).normalize();
                // An entry whose normalized path leaves the destination, such as ../x, is skipped.
                if (!out.startsWith(to)) {
                    continue;
                }
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) {
            return null;
        }
        // The first package="..." text anywhere in the raw manifest is taken by regex; no match
        // gives null.
        Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(new String(Files.readAllBytes(manifest), "UTF-8"));
        return m.find() ? m.group(1) : null;
    }
}
