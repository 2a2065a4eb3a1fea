/*
 * Prepares the Android inputs that a plain Maven build lacks, in one pass whose order matters.
 * Every AAR is unpacked first, through Jetifier when its manifest package is neither androidx nor
 * material, and then its jars are spilled into the classes directory while its res/, assets/ and
 * manifest package are collected. Only after that loop can the single aapt command be built,
 * because the overlay list, the asset list and --extra-packages all come from it. The test
 * properties are written last and point Robolectric at the apk aapt has just produced. A per-AAR
 * .unpacked stamp lets later runs skip unpacking, but jar extraction and R generation happen on
 * every run.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Android build step for plain Maven, run by exec-maven-plugin in generate-sources as
 * {@code java tools/AndroidPrep.java <basedir> <buildDir> <framework-res.apk>}.
 *
 * <ol>
 *   <li>unpacks every AAR that maven-dependency-plugin copied to {@code <buildDir>/aar} into
 *       {@code <buildDir>/aar-exploded/<name>} (res/, AndroidManifest.xml, classes.jar, libs/);</li>
 *   <li>extracts each AAR's classes.jar and libs/*.jar into {@code <buildDir>/classes}, which is on
 *       every class path Maven builds (javac, kotlinc, surefire, exec:java);</li>
 *   <li>runs Debian's aapt (API 29) over src/main/res plus every AAR's res/ as overlays, writing
 *       R.java for the app and, with --extra-packages, for every library package into
 *       {@code <buildDir>/generated-sources/r} and the binary resources to
 *       {@code <buildDir>/android/resources.ap_};</li>
 *   <li>writes com/android/tools/test_config.properties into {@code <buildDir>/test-classes} so
 *       Robolectric loads those binary resources.</li>
 * </ol>
 */
public class AndroidPrep {
    /**
     * The lazy [^>]*? keeps the search inside the manifest start tag, so a package= on a later
     * element is not taken; group 1 is the package name, read both from files on disk and from
     * manifest bytes inside an AAR.
     */
    private static final Pattern PACKAGE = Pattern.compile("<manifest[^>]*?\\spackage=\"([^\"]+)\"", Pattern.DOTALL);
    /** aapt (v1) knows no {@code <id name="x"/>} (lifecycle 2.3+, savedstate 1.1+ use it); it is {@code <item type="id">}. */
    private static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");

    /**
     * args[0] and args[1] are required and indexed without a check; the framework apk argument is
     * optional, and the aapt binary can be swapped with -Daapt=<path>.
     */
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path build = Paths.get(args[1]).toAbsolutePath();
        String frameworkRes = args.length > 2 ? args[2] : "/usr/share/android-framework-res/framework-res.apk";
        String aapt = System.getProperty("aapt", "aapt");

        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path appRes = base.resolve("src/main/res");
        Path appAssets = base.resolve("src/main/assets");
        Path aarDir = build.resolve("aar");
        Path exploded = build.resolve("aar-exploded");
        Path classes = build.resolve("classes");
        Path rDir = build.resolve("generated-sources/r");
        Path apk = build.resolve("android/resources.ap_");
        Files.createDirectories(classes);
        if (Files.exists(rDir)) { // aapt adds files but never removes stale ones
            try (Stream<Path> s = Files.walk(rDir)) {
                // Reverse path order visits children before their parent directories, so each
                // directory is already empty when it is deleted; the results of File.delete are
                // ignored.
                s.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
        }
        Files.createDirectories(rDir);
        Files.createDirectories(apk.getParent());

        String appPackage = packageOf(manifest);
        List<Path> libRes = new ArrayList<>();
        List<Path> libAssets = new ArrayList<>();
        Set<String> extraPackages = new LinkedHashSet<>();
        List<Path> aars;
        // A missing aar directory gives an empty list, so a project with no AARs still runs aapt
        // over its own resources; sorting fixes the overlay and class-extraction order from run to
        // run.
        try (Stream<Path> s = Files.exists(aarDir) ? Files.list(aarDir) : Stream.empty()) {
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        for (Path aar : aars) {
            // Only a trailing .aar is cut, so foo.aar unpacks to aar-exploded/foo.
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            Path out = exploded.resolve(name);
            Path stamp = out.resolve(".unpacked");
            // Unpacks again when the stamp is missing or older than the AAR. The stamp is written
            // only after unzip and the id rewrite succeed, so a run that fails part way is redone
            // next time. Files from an earlier unpack are overwritten but never removed.
            if (!Files.exists(stamp) || Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) < 0) {
                Path source = aar;
                if (!isAndroidX(aar)) {
                    // libraries built on the old support library meet the AndroidX classes the app hands them
                    source = build.resolve("aar-jetified").resolve(aar.getFileName());
                    // The jetified copy goes to aar-jetified, and that copy, not the original, is
                    // what gets unpacked.
                    jetify(aar, source);
                }
                unzip(source, out);
                // Runs on the fresh unpack before the stamp is written, so the values files are
                // rewritten once per unpack.
                rewriteIdTags(out.resolve("res"));
                Files.writeString(stamp, "");
            }
            // classes.jar and libs/*.jar -> target/classes (always: `mvn clean` may have emptied it)
            List<Path> jars = new ArrayList<>();
            if (Files.exists(out.resolve("classes.jar"))) jars.add(out.resolve("classes.jar"));
            if (Files.isDirectory(out.resolve("libs"))) {
                try (Stream<Path> s = Files.list(out.resolve("libs"))) {
                    s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
                }
            }
            // AARs and their jars are processed in sorted order and copies replace existing files,
            // so a class present in two jars ends up as the later jar's version.
            for (Path jar : jars) unzipClasses(jar, classes);
            Path res = out.resolve("res");
            // Directories holding no regular file anywhere are left out, so aapt never gets an
            // empty -S or -A directory.
            if (Files.isDirectory(res) && hasFiles(res)) libRes.add(res);
            Path assets = out.resolve("assets"); // e.g. ThreeTenABP's org/threeten/bp/TZDB.dat
            if (Files.isDirectory(assets) && hasFiles(assets)) libAssets.add(assets);
            Path libManifest = out.resolve("AndroidManifest.xml");
            if (Files.exists(libManifest)) {
                String pkg = packageOf(libManifest);
                // A null package (no match) or the app's own package is skipped, since aapt
                // already writes R for the app; the LinkedHashSet drops duplicates and keeps
                // first-seen order.
                if (pkg != null && !pkg.equals(appPackage)) extraPackages.add(pkg);
            }
        }

        // -m puts R.java under package directories inside -J, -f overwrites existing output, and
        // --auto-add-overlay lets the library overlays add resources the app does not define;
        // framework-res is passed with -I as an include, not packaged.
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", frameworkRes,
                "-J", rDir.toString(), "-F", apk.toString()));
        // first -S wins on conflicts: the app's own resources, then the libraries as overlays
        if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
        for (Path r : libRes) { cmd.add("-S"); cmd.add(r.toString()); }
        if (Files.isDirectory(appAssets)) { cmd.add("-A"); cmd.add(appAssets.toString()); }
        for (Path a : libAssets) { cmd.add("-A"); cmd.add(a.toString()); }
        // aapt takes a colon-separated list, so packages a and b become "a:b" and each gets an
        // R.java with the app's resource ids.
        if (!extraPackages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", extraPackages)); }
        // inheritIO shows aapt's output on this console; on failure the full command is printed
        // and the process exits with aapt's own code, which fails the Maven step.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        if (rc != 0) {
            System.err.println("aapt failed (" + rc + "): " + String.join(" ", cmd));
            System.exit(rc);
        }

        Path testConfig = build.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(testConfig.getParent());
        // The file goes under test-classes so it is on the test class path. The resource and asset
        // entries name the app's src/main directories, while the library resources reach
        // Robolectric only through the apk. The trailing "" ends the file with a newline.
        Files.writeString(testConfig, String.join("\n",
                "android_merged_manifest=" + manifest,
                "android_merged_resources=" + appRes,
                "android_merged_assets=" + appAssets,
                "android_resource_apk=" + apk,
                "android_custom_package=" + appPackage,
                ""));
        System.out.println("AndroidPrep: " + aars.size() + " AARs, " + libRes.size() + " with resources, "
                + libAssets.size() + " with assets, R for "
                + appPackage + " + " + extraPackages.size() + " library packages");
    }

    private static boolean isAndroidX(Path aar) throws IOException {
        // Reads entries in order until the manifest. An AAR with no manifest, or whose manifest
        // has no package match, returns false and is therefore jetified. The manifest bytes are
        // decoded with the platform's default charset.
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (e.getName().equals("AndroidManifest.xml")) {
                    Matcher m = PACKAGE.matcher(new String(in.readAllBytes()));
                    return m.find() && (m.group(1).startsWith("androidx.") || m.group(1).startsWith("com.google.android.material"));
                }
            }
        }
        return false;
    }

    private static void jetify(Path from, Path to) throws IOException {
        Files.createDirectories(to.getParent());
        // Uses Jetifier's bundled default configuration and writes the transformed archive to the
        // given target path.
        Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null);
        processor.transform2(Set.of(new FileMapping(from.toFile(), to.toFile())), true, false);
    }

    private static String packageOf(Path manifest) throws IOException {
        Matcher m = PACKAGE.matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    private static void rewriteIdTags(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        List<Path> values;
        try (Stream<Path> s = Files.walk(res)) {
            // Only XML files whose immediate parent directory name starts with values (values,
            // values-v21 and so on) are considered; layouts and other resource types are left
            // alone.
            values = s.filter(f -> f.getParent().getFileName().toString().startsWith("values")
                    && f.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        for (Path f : values) {
            String t = Files.readString(f);
            // $1 carries the name over, so <id name="x"/> becomes <item type="id" name="x"/>; a
            // file is written back only when something changed, so untouched files keep their
            // modification times.
            String u = ID_TAG.matcher(t).replaceAll("<item type=\"id\" name=\"$1\"/>");
            if (!u.equals(t)) Files.writeString(f, u);
        }
    }

    private static boolean hasFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            // Stops at the first regular file at any depth, so a tree of empty directories counts
            // as empty.
            return s.anyMatch(Files::isRegularFile);
        }
    }

    private static void unzip(Path zip, Path dest) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Entry paths are normalized and must stay under dest, otherwise an IOException
                // stops the unpack. Directory entries only create directories, and files replace
                // any existing copy.
                Path target = dest.resolve(e.getName()).normalize();
                if (!target.startsWith(dest)) throw new IOException("bad entry " + e.getName());
                if (e.isDirectory()) { Files.createDirectories(target); continue; }
                Files.createDirectories(target.getParent());
                Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Only .class files (and Kotlin module metadata), so no stray META-INF manifests end up in target/classes. */
    private static void unzipClasses(Path jar, Path dest) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                String n = e.getName();
                if (e.isDirectory() || !(n.endsWith(".class") || n.endsWith(".kotlin_module"))) continue;
                // module-info.class and versioned classes under META-INF/versions are skipped, so
                // only the base classes land in the shared classes directory.
                if (n.equals("module-info.class") || n.startsWith("META-INF/versions/")) continue;
                Path target = dest.resolve(n).normalize();
                // The same containment check as unzip: an entry resolving outside dest stops
                // extraction with an IOException.
                if (!target.startsWith(dest)) throw new IOException("bad entry " + n);
                Files.createDirectories(target.getParent());
                Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
