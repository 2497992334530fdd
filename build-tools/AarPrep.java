// AarPrep: makes Android AAR libraries usable in a plain Maven build, with no Android SDK.
// Run by exec-maven-plugin in generate-sources as a single-file Java program (java AarPrep.java k=v ...).
//  1. classes.jar and libs/*.jar of every AAR that maven-dependency-plugin copied are unpacked into
//     target/classes (AARs of compile/runtime scope) or target/test-classes (test-only AARs), so that
//     javac and surefire see them: Maven itself never puts an AAR on a class path.
//  2. res/ of the app and of every AAR is compiled by Debian's aapt2 and linked against
//     framework-res.apk (API 29) into target/resources.ap_, with R.java for the app package (and for
//     extraPackages: full copies) into target/generated-sources/android-r; each AAR package gets an R
//     class holding the symbols of its own R.txt with the final ids (as the Android Gradle plugin does).
//     res/values/public.xml in the app pins resource ids.
//     Optional (apiStub=true): an "android" package stub holding the public framework resources of
//     android-all (API 35) that framework-res.apk (API 29) lacks, with their real ids (android:lStar,
//     @android:color/system_accent1_*...), is passed to aapt2 as a second -I, so that AARs built for
//     compileSdk 31+ link too.
//  3. target/test-classes/com/android/tools/test_config.properties tells Robolectric (binary
//     resources) where the manifest and the resource APK are.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AarPrep {
  /**
   * Options parsed from the k=v arguments; they are static so req and run can read them without
   * parameters, and run checks them for the verbose key.
   */
  static Map<String, String> opt = new HashMap<>();

  public static void main(String[] args) throws Exception {
    // Splits at the first '=', so a value may itself contain '=': "a=b=c" stores key a with value
    // "b=c".
    for (String a : args) { int i = a.indexOf('='); opt.put(a.substring(0, i), a.substring(i + 1)); }
    long t0 = System.currentTimeMillis();
    Path target = Paths.get(req("target"));
    Path mainAars = Paths.get(req("mainAars"));   // AARs of compile+runtime scope
    Path allAars = Paths.get(req("allAars"));     // AARs of every scope (adds test-only ones)
    Path classes = Paths.get(req("classes"));
    Path testClasses = Paths.get(req("testClasses"));
    // Made absolute so the path written to test_config.properties does not depend on the working
    // directory.
    Path manifest = Paths.get(req("manifest")).toAbsolutePath();
    Path appRes = Paths.get(req("res"));
    Path appAssets = Paths.get(req("assets"));
    Path rOut = Paths.get(req("rOut"));
    String aapt2 = opt.getOrDefault("aapt2", "aapt2");
    String framework = req("framework");
    String appPackage = req("package");
    String extra = opt.getOrDefault("extraPackages", "");

    // Checked up front, so a missing framework file gives one clear message instead of an aapt2
    // link failure after all AARs are unpacked.
    if (!Files.isRegularFile(Paths.get(framework)))
      die("framework-res.apk not found at " + framework + " (apt-get install android-framework-res, or -Dandroid.framework.res=...)");

    Path work = target.resolve("aar");
    Path exploded = work.resolve("exploded"), compiled = work.resolve("compiled"), assets = work.resolve("merged-assets");
    // compiled and merged-assets are rebuilt from scratch on every run, so flat files or assets of
    // an AAR dropped from the build cannot linger; if app.zip exists later, it was compiled in
    // this run.
    deleteTree(compiled); deleteTree(assets);
    Files.createDirectories(compiled); Files.createDirectories(assets);

    // An AAR counts as main when a file of the same name is in mainAars; allAars is the superset
    // processed below.
    Set<String> mainNames = listAars(mainAars).stream().map(p -> p.getFileName().toString()).collect(Collectors.toSet());
    // listAars sorts by path, so the order in which classes overwrite each other, assets merge and
    // -R overlays stack is the same on every run.
    List<Path> aars = listAars(allAars);
    LinkedHashSet<String> packages = new LinkedHashSet<>();          // full R copies (aapt2 --extra-packages)
    Map<String, List<Path>> libSymbols = new LinkedHashMap<>();     // AAR package -> its R.txt files
    List<Path> libFlats = new ArrayList<>();
    int nClasses = 0;
    for (Path aar : aars) {
      String file = aar.getFileName().toString();
      // Drops the four-character ".aar" suffix: "lib-1.0.aar" gives "lib-1.0", which names its
      // exploded directory and its flat zip.
      String name = file.substring(0, file.length() - 4);
      Path dir = exploded.resolve(name);
      // The exploded directory is cleared before extraction, so files no longer in the AAR do not
      // survive from an earlier run.
      deleteTree(dir);
      boolean isMain = mainNames.contains(file);
      Path classDest = isMain ? classes : testClasses;
      try (ZipFile z = new ZipFile(aar.toFile())) {
        for (ZipEntry e : Collections.list(z.entries())) {
          String n = e.getName();
          if (e.isDirectory()) continue;
          if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
            // jetify= is a comma list of AAR name prefixes. Blank items are skipped, so "jetify="
            // or a trailing comma matches nothing. With jetify=foo, foo-1.2 is rewritten and
            // bar-1.0 is not.
            boolean jet = Arrays.stream(opt.getOrDefault("jetify", "").split(",")).anyMatch(j -> !j.isBlank() && name.startsWith(j.trim()));
            try (InputStream in = z.getInputStream(e)) { nClasses += unpackJar(in, classDest, jet); }
          } else if (n.startsWith("res/") || n.startsWith("assets/") || n.equals("AndroidManifest.xml") || n.equals("R.txt")) {
            // Only res/, assets/, the manifest and R.txt reach disk, and they go through safe, so
            // an entry cannot land outside dir.
            Path out = safe(dir, n);
            Files.createDirectories(out.getParent());
            try (InputStream in = z.getInputStream(e)) { Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING); }
          }
        }
      }
      String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
      Path res = dir.resolve("res");
      boolean hasRes = Files.isDirectory(res) && hasFiles(res);
      boolean hasSymbols = Files.isRegularFile(dir.resolve("R.txt")) && Files.size(dir.resolve("R.txt")) > 0;
      // An AAR with a package and a non-empty R.txt gets an R class built later from its own
      // symbols. One with resources but no usable R.txt gets a full R copy from aapt2. One whose
      // manifest has no package gets no R at all. Several AARs with the same package pool their
      // R.txt files.
      if (pkg != null && hasSymbols) libSymbols.computeIfAbsent(pkg, k -> new ArrayList<>()).add(dir.resolve("R.txt"));
      else if (pkg != null && hasRes) packages.add(pkg);
      if (hasRes) {
        // Each AAR is compiled into its own flat archive named after it, which is later passed as
        // one -R overlay.
        Path flat = compiled.resolve(name + ".zip");
        run(List.of(aapt2, "compile", "--dir", res.toString(), "-o", flat.toString()));
        libFlats.add(flat);
      }
      // Assets of all AARs merge into one tree, where a later AAR overwrites a same-named file of
      // an earlier one; the app's assets, copied after the loop, overwrite them all.
      if (Files.isDirectory(dir.resolve("assets"))) copyTree(dir.resolve("assets"), assets);
    }
    if (Files.isDirectory(appAssets)) copyTree(appAssets, assets);

    Path appFlat = compiled.resolve("app.zip");
    if (Files.isDirectory(appRes) && hasFiles(appRes)) run(List.of(aapt2, "compile", "--dir", appRes.toString(), "-o", appFlat.toString()));

    // Separators may be ':', ',' or whitespace: "a.b:c.d, e.f" adds three packages.
    for (String p : extra.split("[:,\\s]+")) if (!p.isBlank()) packages.add(p.trim());
    // The app package's R already comes from --java. A package that gets a full copy must not also
    // get an R.txt-based class, because that class would be written to the same R.java path and
    // replace the copy.
    packages.remove(appPackage);
    libSymbols.keySet().removeAll(packages);
    libSymbols.remove(appPackage);

    Path apk = target.resolve("resources.ap_");
    Path rTmp = work.resolve("r-tmp");
    deleteTree(rTmp); Files.createDirectories(rTmp);
    // --auto-add-overlay lets an -R overlay add resources that are not defined before it, not only
    // override them. The R.txt written by --output-text-symbols lists the final id of every linked
    // symbol.
    List<String> link = new ArrayList<>(List.of(aapt2, "link", "-I", framework, "--manifest", manifest.toString(),
        "--auto-add-overlay", "-o", apk.toString(), "--java", rTmp.toString(),
        "--output-text-symbols", target.resolve("R.txt").toString(), "-A", assets.toString()));
    // The stub is built and added only when apiStub=true, and only then is androidAll required.
    if (Boolean.parseBoolean(opt.getOrDefault("apiStub", "false"))) {
      link.add("-I"); link.add(apiStub(req("androidAll"), framework, aapt2, work.resolve("api-stub")).toString());
    }
    if (!packages.isEmpty()) { link.add("--extra-packages"); link.add(String.join(":", packages)); }
    // Overlays: a later -R wins over an earlier one; the app's own resources come last and win.
    for (Path f : libFlats) { link.add("-R"); link.add(f.toString()); }
    if (Files.exists(appFlat)) { link.add("-R"); link.add(appFlat.toString()); }
    run(link);

    Map<String, String> ids = new HashMap<>();   // "type name" -> final value, from aapt2's R.txt
    for (String line : Files.readAllLines(target.resolve("R.txt"))) {
      // For a line such as "int string title 0x7f0e0001" the key is "string title". The limit of 4
      // keeps the whole brace list of an int[] line in the value.
      String[] f = line.split(" ", 4);
      if (f.length == 4) ids.put(f[1] + " " + f[2], f[3]);
    }
    int missing = 0;
    for (Map.Entry<String, List<Path>> lib : libSymbols.entrySet()) {
      // TreeMaps sort types and names, so the same inputs always produce byte-identical R.java,
      // which syncTree then leaves untouched.
      Map<String, Map<String, String[]>> byType = new TreeMap<>();
      for (Path rtxt : lib.getValue())
        for (String line : Files.readAllLines(rtxt)) {
          String[] f = line.split(" ", 4);
          // Lines with fewer than three fields, such as blank ones, carry no symbol.
          if (f.length < 3) continue;
          // The value comes from the app's linked R.txt, because ids are final only after the
          // link; the AAR's own R.txt supplies just the Java type and which symbols to include. A
          // name repeated across R.txt files of one package keeps the last one read.
          String v = ids.get(f[1] + " " + f[2]);
          if (v == null) { missing++; continue; }
          byType.computeIfAbsent(f[1], k -> new TreeMap<>()).put(f[2], new String[] {f[0], v});
        }
      StringBuilder sb = new StringBuilder("/* AUTO-GENERATED by build-tools/AarPrep.java from R.txt. */\npackage ")
          .append(lib.getKey()).append(";\n\npublic final class R {\n  private R() {}\n");
      for (Map.Entry<String, Map<String, String[]>> t : byType.entrySet()) {
        sb.append("  public static final class ").append(t.getKey()).append(" {\n    private ").append(t.getKey()).append("() {}\n");
        for (Map.Entry<String, String[]> s : t.getValue().entrySet()) {
          String[] jv = s.getValue();
          // For int[] values, a space is inserted after each "{" and the result is trimmed before
          // it is emitted as the initializer.
          String val = jv[0].equals("int[]") ? jv[1].replace("{", "{ ").trim() : jv[1];
          sb.append("    public static final ").append(jv[0]).append(' ').append(s.getKey()).append(" = ").append(val).append(";\n");
        }
        sb.append("  }\n");
      }
      sb.append("}\n");
      // Package a.b.c is written as a/b/c/R.java, next to the R.java files aapt2 wrote into rTmp.
      Path out = rTmp.resolve(lib.getKey().replace('.', '/')).resolve("R.java");
      Files.createDirectories(out.getParent());
      Files.write(out, sb.toString().getBytes(StandardCharsets.UTF_8));
    }
    if (missing > 0) System.out.println("[AarPrep] note: skipped " + missing
        + " symbols that AARs' R.txt name but the linked resources lack (resources of other versions of their dependencies)");

    // Everything is generated in rTmp first. Only files whose bytes differ reach rOut, and R.java
    // files of packages no longer produced are deleted there.
    int changed = syncTree(rTmp, rOut);
    deleteTree(rTmp);

    // Written under testClasses so the file sits on the test class path; both paths in it are
    // absolute, and the custom package is the app package.
    Path cfg = testClasses.resolve("com/android/tools/test_config.properties");
    Files.createDirectories(cfg.getParent());
    String props = "# written by build-tools/AarPrep.java\n"
        + "android_merged_manifest=" + manifest + "\n"
        + "android_resource_apk=" + apk.toAbsolutePath() + "\n"
        + "android_custom_package=" + appPackage + "\n";
    Files.write(cfg, props.getBytes(StandardCharsets.UTF_8));

    // The R package count adds 1 for the app's own R. The test-only count assumes every file in
    // mainAars also appears in allAars.
    System.out.printf("[AarPrep] %d AARs (%d test-only), %d classes unpacked, %d R packages, %d R.java changed, %s in %d ms%n",
        aars.size(), aars.size() - mainNames.size(), nClasses, packages.size() + libSymbols.size() + 1, changed, apk.getFileName(),
        System.currentTimeMillis() - t0);
  }

  /** Builds target/aar/api-stub/android-stub.apk: package "android" (id 0x01) with the public resources of android-all missing from framework-res. */
  static Path apiStub(String androidAll, String framework, String aapt2, Path dir) throws Exception {
    Path apk = dir.resolve("android-stub.apk");
    // An existing stub apk is reused as is and its inputs are not rechecked, so the api-stub
    // directory must be deleted to rebuild it.
    if (Files.isRegularFile(apk)) return apk;
    deleteTree(dir);
    Files.createDirectories(dir.resolve("res/values"));
    // The dump is read to the end before waitFor. Its exit code is not checked; the size test
    // below catches a failed dump.
    Process p = new ProcessBuilder(aapt2, "dump", "resources", framework).redirectErrorStream(true).start();
    String dump = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    p.waitFor();
    Set<String> have = new HashSet<>();
    // Collects "type/name" from every resource line of the dump. Dots in names become underscores
    // so the entries match the Java field names of android.R that are checked against this set.
    Matcher m = Pattern.compile("(?m)^\\s+resource 0x[0-9a-f]{8} ([a-z]+)/(\\S+)").matcher(dump);
    while (m.find()) have.add(m.group(1) + "/" + m.group(2).replace('.', '_'));
    // Fewer than 1000 parsed resources is treated as a failed dump.
    if (have.size() < 1000) die("could not read " + framework + " with aapt2 dump");
    StringBuilder vals = new StringBuilder("<resources>\n"), pub = new StringBuilder("<resources>\n");
    int n = 0;
    // A null parent keeps the build's own class path out, so android.R classes load only from the
    // androidAll jar.
    try (java.net.URLClassLoader cl = new java.net.URLClassLoader(new java.net.URL[] {Paths.get(androidAll).toUri().toURL()}, null)) {
      for (String t : new String[] {"anim", "animator", "array", "attr", "bool", "color", "dimen", "drawable", "fraction",
          "id", "integer", "interpolator", "layout", "mipmap", "plurals", "raw", "string", "transition", "xml"}) {
        Class<?> c;
        // A resource type with no R class in this jar is skipped.
        try { c = Class.forName("android.R$" + t, false, cl); } catch (ClassNotFoundException e) { continue; }
        Map<String, Integer> fields = new TreeMap<>();
        Map<Integer, Integer> typeIds = new HashMap<>();
        // Only static int fields count. Each id's type byte, bits 16 to 23, is tallied: 0x01040003
        // has type byte 0x04.
        for (java.lang.reflect.Field f : c.getDeclaredFields())
          if (f.getType() == int.class && java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
            int id = f.getInt(null);
            fields.put(f.getName(), id);
            typeIds.merge((id >> 16) & 0xff, 1, Integer::sum);
          }
        if (fields.isEmpty()) continue;
        // The most common type byte is taken as the type's id; fields with any other type byte are
        // left out below.
        int typeId = Collections.max(typeIds.entrySet(), Map.Entry.comparingByValue()).getKey();
        for (Map.Entry<String, Integer> f : fields.entrySet()) {
          int id = f.getValue();
          // skip what framework-res has, and staged/flagged ids outside the type's normal range
          if (have.contains(t + "/" + f.getKey()) || ((id >> 16) & 0xff) != typeId) continue;
          String name = f.getKey();
          // The public entry pins the exact id read from android-all, so the stub resource keeps
          // that id when it is linked.
          pub.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", t, name, id));
          // Each public entry also needs a definition, and each type gets a fixed empty, false,
          // zero, transparent or @null value.
          switch (t) {
            case "attr": vals.append("  <attr name=\"").append(name).append("\"/>\n"); break;
            case "id": vals.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n"); break;
            case "string": vals.append("  <string name=\"").append(name).append("\"></string>\n"); break;
            case "color": case "drawable": vals.append("  <").append(t).append(" name=\"").append(name).append("\">#00000000</").append(t).append(">\n"); break;
            case "bool": vals.append("  <bool name=\"").append(name).append("\">false</bool>\n"); break;
            case "dimen": vals.append("  <dimen name=\"").append(name).append("\">0dp</dimen>\n"); break;
            case "integer": vals.append("  <integer name=\"").append(name).append("\">0</integer>\n"); break;
            case "array": vals.append("  <array name=\"").append(name).append("\"/>\n"); break;
            default: vals.append("  <item type=\"").append(t).append("\" name=\"").append(name).append("\">@null</item>\n");
          }
          // n counts the stubbed resources for the summary line.
          n++;
        }
      }
    }
    Files.writeString(dir.resolve("res/values/values.xml"), vals.append("</resources>\n"));
    Files.writeString(dir.resolve("res/values/public.xml"), pub.append("</resources>\n"));
    // The manifest names the package android, whose resources the stub supplies.
    Files.writeString(dir.resolve("AndroidManifest.xml"),
        "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
    // The stub is compiled and linked with no -I, so it may define only its own resources.
    run(List.of(aapt2, "compile", "--dir", dir.resolve("res").toString(), "-o", dir.resolve("stub.zip").toString()));
    run(List.of(aapt2, "link", "--manifest", dir.resolve("AndroidManifest.xml").toString(),
        dir.resolve("stub.zip").toString(), "-o", apk.toString()));
    System.out.println("[AarPrep] API stub: " + n + " public framework resources of " + Paths.get(androidAll).getFileName() + " missing from framework-res");
    return apk;
  }

  static String req(String k) { String v = opt.get(k); if (v == null) die("missing option " + k); return v; }

  static void die(String m) { System.err.println("[AarPrep] ERROR: " + m); System.exit(1); }

  static List<Path> listAars(Path dir) throws IOException {
    if (!Files.isDirectory(dir)) return List.of();
    try (Stream<Path> s = Files.list(dir)) { return s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
  }

  // Jetifier in brief: android.support names in class files of the AARs named by jetify= are rewritten to their
  // androidx (and material) counterparts. The AARs that need it (SmartRefreshLayout 2.0.6) use only these.
  static final String[][] JETIFY = {
    {"android/support/annotation/", "androidx/annotation/"},
    {"android/support/design/widget/AppBarLayout", "com/google/android/material/appbar/AppBarLayout"},
    {"android/support/design/widget/CoordinatorLayout", "androidx/coordinatorlayout/widget/CoordinatorLayout"},
    {"android/support/v4/app/", "androidx/fragment/app/"},
    {"android/support/v4/content/", "androidx/core/content/"},
    {"android/support/v4/view/ViewPager", "androidx/viewpager/widget/ViewPager"},
    {"android/support/v4/view/", "androidx/core/view/"},
    {"android/support/v4/widget/", "androidx/core/widget/"},
    {"android/support/v7/widget/RecyclerView", "androidx/recyclerview/widget/RecyclerView"},
  };

  /** Rewrites the UTF8 entries of a class file's constant pool by JETIFY. */
  static byte[] jetify(byte[] b) throws IOException {
    // Only the constant pool is parsed; magic, minor and major version are copied exactly as read.
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(b));
    ByteArrayOutputStream bo = new ByteArrayOutputStream(b.length + 256);
    DataOutputStream out = new DataOutputStream(bo);
    out.writeInt(in.readInt()); out.writeShort(in.readUnsignedShort()); out.writeShort(in.readUnsignedShort());
    // The constant pool count is one more than the number of slots, so the slots run from 1 to
    // n-1.
    int n = in.readUnsignedShort();
    out.writeShort(n);
    for (int i = 1; i < n; i++) {
      int tag = in.readUnsignedByte();
      out.writeByte(tag);
      switch (tag) {
        // Tag 1 is a UTF8 entry. readUTF and writeUTF use the same length-prefixed modified UTF-8
        // as class files, and the new length is written with the string, so a longer replacement
        // still fits.
        case 1: {
          String v = in.readUTF();
          // Mappings apply in array order: android/support/v4/view/ViewPager becomes
          // androidx/viewpager/widget/ViewPager before the broader android/support/v4/view/ prefix
          // is tried, and Landroid/support/annotation/NonNull; becomes
          // Landroidx/annotation/NonNull;.
          if (v.contains("android/support/")) for (String[] m : JETIFY) v = v.replace(m[0], m[1]);
          out.writeUTF(v);
          break;
        }
        // Every other tag is copied at its fixed size: two bytes, one byte plus two, or four.
        case 7: case 8: case 16: case 19: case 20: out.writeShort(in.readUnsignedShort()); break;
        case 15: out.writeByte(in.readUnsignedByte()); out.writeShort(in.readUnsignedShort()); break;
        case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18: out.writeInt(in.readInt()); break;
        // Long and double entries take two pool slots, hence the extra i++.
        case 5: case 6: out.writeLong(in.readLong()); i++; break;
        default: throw new IOException("bad constant pool tag " + tag);
      }
    }
    // Everything after the constant pool refers to entries by index, not by byte offset, so it is
    // copied unchanged.
    in.transferTo(out);
    return bo.toByteArray();
  }

  /**
   * Copies entries without rewriting class files.
   */
  static int unpackJar(InputStream in, Path dest) throws IOException { return unpackJar(in, dest, false); }

  static int unpackJar(InputStream in, Path dest, boolean jet) throws IOException {
    int n = 0;
    ZipInputStream zin = new ZipInputStream(in);
    for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
      String name = e.getName();
      // Skipped: directories, module descriptors, multi-release trees, the jar manifest and
      // signature files. Every jar unpacks into the one dest tree, where a later jar's file
      // replaces an earlier one at the same path.
      if (e.isDirectory() || name.equals("module-info.class") || name.startsWith("META-INF/versions/")
          || name.equalsIgnoreCase("META-INF/MANIFEST.MF") || name.matches("(?i)META-INF/[^/]+\\.(SF|RSA|DSA|EC)")) continue;
      Path out = safe(dest, name);
      Files.createDirectories(out.getParent());
      // Rewritten classes are read fully into memory, and Files.write replaces an existing file
      // just as the copy below does.
      if (jet && name.endsWith(".class")) Files.write(out, jetify(zin.readAllBytes()));
      else Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
      // Only .class entries count toward the returned total.
      if (name.endsWith(".class")) n++;
    }
    return n;
  }

  static Path safe(Path root, String entry) throws IOException {
    // Throws when normalizing leaves the path outside root: entry "../x" under exploded/lib
    // resolves to exploded/x and is rejected.
    Path p = root.resolve(entry).normalize();
    if (!p.startsWith(root.normalize())) throw new IOException("bad zip entry " + entry);
    return p;
  }

  static String manifestPackage(Path m) throws IOException {
    if (!Files.isRegularFile(m)) return null;
    // Finds the first package attribute inside the manifest start tag, even across line breaks; a
    // missing file or a missing attribute gives null.
    Matcher x = Pattern.compile("<manifest[^>]*?\\spackage\\s*=\\s*\"([^\"]+)\"", Pattern.DOTALL)
        .matcher(new String(Files.readAllBytes(m), StandardCharsets.UTF_8));
    return x.find() ? x.group(1) : null;
  }

  static boolean hasFiles(Path dir) throws IOException {
    // True only if some regular file exists anywhere below; a tree of empty directories counts as
    // empty.
    try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
  }

  static void run(List<String> cmd) throws IOException, InterruptedException {
    Process p;
    // die exits the JVM, so the return after it only satisfies definite assignment of p.
    try { p = new ProcessBuilder(cmd).redirectErrorStream(true).start(); }
    catch (IOException e) { die("cannot run " + cmd.get(0) + " (apt-get install aapt): " + e.getMessage()); return; }
    // stderr is merged into stdout and read to the end before waitFor, so a child that writes a
    // lot cannot block on a full pipe.
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    int rc = p.waitFor();
    // On failure all output is printed, and the message names the first two words of the command,
    // such as "aapt2 link".
    if (rc != 0) { System.err.println(out); die(String.join(" ", cmd.subList(0, 2)) + " failed with exit code " + rc); }
    // Output of successful runs is shown only when a verbose key is given, whatever its value.
    if (!out.isBlank() && opt.containsKey("verbose")) System.out.print(out);
  }

  static void copyTree(Path from, Path to) throws IOException {
    try (Stream<Path> s = Files.walk(from)) {
      for (Path p : (Iterable<Path>) s::iterator) {
        // Files.walk lists a directory before its contents, so parents exist before their files
        // are copied; existing files are overwritten.
        Path q = to.resolve(from.relativize(p).toString());
        if (Files.isDirectory(p)) Files.createDirectories(q);
        else Files.copy(p, q, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  /** Copies changed files only (so that javac does not recompile everything each build) and drops stale ones. */
  static int syncTree(Path from, Path to) throws IOException {
    int changed = 0;
    // Holds the normalized absolute paths of every file in to that was written or already current.
    Set<Path> keep = new HashSet<>();
    try (Stream<Path> s = Files.walk(from)) {
      for (Path p : (Iterable<Path>) s::iterator) {
        if (!Files.isRegularFile(p)) continue;
        Path q = to.resolve(from.relativize(p).toString());
        keep.add(q.toAbsolutePath().normalize());
        byte[] b = Files.readAllBytes(p);
        // Unchanged files are neither rewritten nor counted, so their timestamps stay as they
        // were.
        if (Files.isRegularFile(q) && Arrays.equals(b, Files.readAllBytes(q))) continue;
        Files.createDirectories(q.getParent());
        Files.write(q, b);
        changed++;
      }
    }
    // Any regular file in to that from did not produce is deleted; empty directories are left in
    // place.
    if (Files.isDirectory(to)) try (Stream<Path> s = Files.walk(to)) {
      for (Path q : s.filter(Files::isRegularFile).collect(Collectors.toList()))
        if (!keep.contains(q.toAbsolutePath().normalize())) Files.delete(q);
    }
    return changed;
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      // Reverse order puts each path after its children, so files and subdirectories are deleted
      // before their directory.
      for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
    }
  }
}
