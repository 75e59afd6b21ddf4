// build/android.groovy -- run by gmavenplus-plugin (goal execute) in the generate-sources phase.
//
// What it does, for a plain Maven build of an Android app tested under Robolectric:
//  1. Re-resolves the project's whole dependency graph the way Gradle would for Android:
//     an untyped dependency whose POM says <packaging>aar</packaging> is fetched as .aar, the
//     highest requested version of every artifact wins (Maven's nearest-wins is replaced), and the
//     dependency constraints of Gradle module metadata (.module) are honoured (version alignment of
//     e.g. all androidx.lifecycle artifacts). <dependencyManagement> versions still win over all that.
//  2. Unpacks each AAR under target/android/aars and puts its classes.jar (+ libs/*.jar) on the
//     compile / test classpaths by rewriting the project's resolved artifact set in place.
//  3. Merges the app's res/ with every library's res/ into one resources apk with Debian's aapt (v1)
//     against framework-res.apk (API 29), after patching the unpacked copy of library resources
//     that aapt v1 can't compile (aapt2-only syntax, framework attributes newer than API 29).
//  4. Generates R for the app package (aapt) and for each library package (from its R.txt, values
//     taken from the merged table), plus BuildConfig, and compiles them into target/android/r-classes,
//     which is also put on the classpaths.
//  5. Writes com/android/tools/test_config.properties (binary resources mode) into test-classes.
//  6. Copies src/main/java into target/filtered-src less the files listed in build/excluded-sources.txt
//     (the first-commit files left out of the build); the compilers read the copy.
//  It also resolves the Kotlin Compose compiler plugin and exposes its path as ${android.compose.plugin}.

import java.nio.file.*
import java.security.MessageDigest
import java.util.zip.ZipFile
import javax.tools.ToolProvider
import org.apache.maven.RepositoryUtils
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.apache.maven.artifact.versioning.ComparableVersion
import org.eclipse.aether.DefaultRepositorySystemSession
import org.eclipse.aether.RepositorySystem
import org.eclipse.aether.artifact.DefaultArtifact as AArtifact
import org.eclipse.aether.collection.CollectRequest
import org.eclipse.aether.graph.Dependency as ADependency
import org.eclipse.aether.graph.DependencyNode
import org.eclipse.aether.resolution.ArtifactRequest

long t0 = System.currentTimeMillis()
def P = project.properties
String FRAMEWORK = P.getProperty('android.framework.res', '/usr/share/android-framework-res/framework-res.apk')
String AAPT = P.getProperty('android.aapt', 'aapt')
File base = project.basedir
File out = new File(project.build.directory, 'android')
out.mkdirs()
File manifest = new File(base, P.getProperty('android.manifest', 'src/main/AndroidManifest.xml'))
File appRes = new File(base, P.getProperty('android.res', 'src/main/res'))
File appAssets = new File(base, P.getProperty('android.assets', 'src/main/assets'))

// ---------------------------------------------------------------- 0. sources that are in the build
File srcMain = new File(base, 'src/main/java')
File filtered = new File(project.build.directory, 'filtered-src')
File excludeList = new File(base, 'build/excluded-sources.txt')
Set<String> excluded = excludeList.exists() ? excludeList.readLines()*.trim().findAll { it && !it.startsWith('#') } as Set : [] as Set
filtered.deleteDir(); filtered.mkdirs()
int kept = 0
srcMain.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    String rel = srcMain.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, (char) '/')
    if (excluded.contains(rel)) return
    File t = new File(filtered, rel); t.parentFile.mkdirs()
    Files.copy(f.toPath(), t.toPath(), StandardCopyOption.COPY_ATTRIBUTES); kept++
}
log.info("android: ${kept} source files in the build, ${excluded.size()} listed as excluded")

try {
    def pr = new ProcessBuilder([AAPT, 'version']).redirectErrorStream(true).start(); pr.inputStream.text; pr.waitFor()
} catch (IOException e) {
    throw new RuntimeException("android.groovy: '${AAPT}' not found: apt-get install aapt android-framework-res")
}
if (!new File(FRAMEWORK).exists()) throw new RuntimeException("android.groovy: ${FRAMEWORK} missing: apt-get install android-framework-res")

RepositorySystem repoSystem = session.container.lookup(RepositorySystem)
def repoSession = session.repositorySession
def repos = project.remoteProjectRepositories
def typeRegistry = repoSession.artifactTypeRegistry

String gaOf(a) { "${a.groupId}:${a.artifactId}" }

// ---------------------------------------------------------------- 1. dependency graph
List<ADependency> roots = project.dependencies.collect { d ->
    def ad = RepositoryUtils.toDependency(d, typeRegistry)
    // the wildcard exclusion only keeps Maven's own (AAR-unaware) resolver away; we walk the graph
    ad.setExclusions(ad.exclusions.findAll { !(it.groupId == '*' && it.artifactId == '*') })
}
List<ADependency> managed = (project.dependencyManagement?.dependencies ?: []).collect {
    RepositoryUtils.toDependency(it, typeRegistry)
}
def rootArtifact = new AArtifact(project.groupId, project.artifactId, 'pom', project.version)

// Versions: like Gradle, the highest version requested anywhere in the graph wins, and the dependency
// constraints of Gradle module metadata (.module files: e.g. every androidx.lifecycle artifact at the
// same version) take part. Found by iterating raw (unresolved) collections to a fixed point.
def rawSession = new DefaultRepositorySystemSession(repoSession)
rawSession.setDependencyGraphTransformer(null)
rawSession.setIgnoreArtifactDescriptorRepositories(true)   // POM-declared (snapshot) repos: unreachable here
def session2 = new DefaultRepositorySystemSession(repoSession)
session2.setIgnoreArtifactDescriptorRepositories(true)
Set<String> managedGAs = managed.collect { gaOf(it.artifact) } as Set
// <dependencyManagement> versions are forced (Maven semantics), whatever the type (jar/aar) of a reference
Map<String, String> forced = managed.collectEntries { [(gaOf(it.artifact)): it.artifact.version] }
Map<String, Set<List<String>>> variants = [:].withDefault { new LinkedHashSet<List<String>>() }
Map<String, Map> pomCache = [:]
def pomInfo = { String g, String a, String v ->   // [packaging, published with Gradle module metadata?]
    String k = "${g}:${a}:${v}"
    if (!pomCache.containsKey(k)) {
        try {
            File pom = repoSystem.resolveArtifact(repoSession, new ArtifactRequest(new AArtifact(g, a, '', 'pom', v), repos, null)).artifact.file
            String t = pom.getText('UTF-8')
            def m = (t =~ /(?s)<packaging>\s*([^<\s]+)\s*<\/packaging>/)
            pomCache[k] = [packaging: m.find() ? m.group(1) : 'jar', gradle: t.contains('published-with-gradle-metadata')]
        } catch (Exception e) { pomCache[k] = [packaging: 'jar', gradle: false] }
    }
    pomCache[k]
}
Map<String, Map<String, String>> constraintCache = [:]
def gradleConstraints = { org.eclipse.aether.artifact.Artifact a ->
    String k = "${gaOf(a)}:${a.version}"
    if (!constraintCache.containsKey(k)) {
        Map<String, String> c = [:]
        try {
            File mf = repoSystem.resolveArtifact(repoSession, new ArtifactRequest(new AArtifact(a.groupId, a.artifactId, '', 'module', a.version), repos, null)).artifact.file
            def json = new groovy.json.JsonSlurper().parse(mf)
            json.variants?.findAll { v -> v.attributes?.'org.gradle.usage' in ['java-runtime', 'java-api'] && v.attributes?.'org.gradle.category' != 'documentation' }?.each { v ->
                v.dependencyConstraints?.each { dc ->
                    String ver = dc.version?.requires ?: dc.version?.strictly ?: dc.version?.prefers
                    if (ver && !ver.contains('[') && !ver.contains('(') && !ver.contains(',')) c["${dc.group}:${dc.module}".toString()] = ver
                }
            }
        } catch (Exception e) { /* no Gradle module metadata */ }
        constraintCache[k] = c
    }
    constraintCache[k]
}
def pinnedDeps = { Map<String, String> pins ->
    List<ADependency> l = new ArrayList<>(managed)
    (pins.keySet() + forced.keySet()).each { String ga ->
        String v = forced[ga] ?: pins[ga]
        def (g, a) = ga.split(':')
        variants[ga].each { ext, cls -> l << new ADependency(new AArtifact(g, a, cls, ext, v), null) }
    }
    l
}
def pinnedRoots = { Map<String, String> pins ->
    roots.collect { d ->
        String ga = gaOf(d.artifact)
        (pins[ga] && !(ga in managedGAs)) ? d.setArtifact(d.artifact.setVersion(pins[ga])) : d
    }
}
Map<String, String> maxVersion = [:]
DependencyNode lastRaw = null
for (int iter = 0; ; iter++) {
    if (iter > 8) throw new RuntimeException('android.groovy: versions do not converge')
    def raw = repoSystem.collectDependencies(rawSession,
            new CollectRequest(pinnedRoots(maxVersion), pinnedDeps(maxVersion), repos).setRootArtifact(rootArtifact)).root
    lastRaw = raw
    Map<String, String> next = new HashMap<>(maxVersion)
    def bump = { String ga, String v ->
        if (forced[ga]) next[ga] = forced[ga]
        else if (!next[ga] || new ComparableVersion(v) > new ComparableVersion(next[ga])) next[ga] = v
    }
    List<org.eclipse.aether.artifact.Artifact> all = []
    def seen = Collections.newSetFromMap(new IdentityHashMap())
    def stack = new ArrayDeque<DependencyNode>(raw.children)
    while (stack) {
        def n = stack.pop()
        if (!seen.add(n)) continue
        def a = n.artifact
        variants[gaOf(a)] << [a.extension, a.classifier]
        bump(gaOf(a), a.version)
        all << a
        n.children.each { stack.push(it) }
    }
    Set<String> present = all.collect { gaOf(it) } as Set
    all.each { a -> if (pomInfo(a.groupId, a.artifactId, a.version).gradle) gradleConstraints(a).each { ga, v -> if (ga in present) bump(ga, v) } }
    if (next == maxVersion) break
    maxVersion = next
}
// final pass: every artifact pinned to its selected version, Maven's normal scope/conflict handling
def graph = repoSystem.collectDependencies(session2,
        new CollectRequest(pinnedRoots(maxVersion), pinnedDeps(maxVersion), repos).setRootArtifact(rootArtifact)).root

// flatten: one entry per group:artifact:classifier, with the widest scope it is reached with
Map<String, Map> nodes = new LinkedHashMap<>()   // group:artifact:classifier -> info
def scopeRank = [compile: 0, provided: 1, system: 1, runtime: 2, test: 3]
def visited = Collections.newSetFromMap(new IdentityHashMap())
def visit
visit = { DependencyNode n ->
    if (!visited.add(n)) return
    n.children.each { c ->
        def a = c.artifact
        String key = "${gaOf(a)}:${a.classifier}"
        String scope = c.dependency.scope ?: 'compile'
        def info = nodes[key]
        if (info == null) {
            nodes[key] = [g: a.groupId, a: a.artifactId, v: a.version, cls: a.classifier, ext: a.extension, scope: scope]
        } else {
            if (a.extension == 'aar') info.ext = 'aar'
            def s = [info.scope, scope] as Set
            if ('compile' in s || (s.any { it in ['provided', 'system'] } && 'runtime' in s)) info.scope = 'compile'
            else info.scope = s.min { scopeRank[it] ?: 9 }
        }
        visit(c)
    }
}
visit(graph)
// resource overlay order: every library before the libraries it depends on (reverse post-order of
// the full, unresolved graph), so that a library's resources override its dependencies', as in AGP
List<String> postOrder = []
def done = new HashSet<String>()
def post
post = { DependencyNode n ->
    n.children.each { c ->
        String key = "${gaOf(c.artifact)}:${c.artifact.classifier}"
        if (done.add(key)) { post(c); postOrder << key }
    }
}
post(lastRaw)
Map<String, Integer> overlayRank = [:]
postOrder.reverse().eachWithIndex { k, idx -> overlayRank[k] = idx }

// decide jar vs aar from the POM packaging (untyped deps on AARs are the norm in Google's POMs);
// <packaging>pom</packaging> (e.g. kotlin-stdlib-common 2.x) has no file: only its dependencies count
File resolve(RepositorySystem rs, def rsess, def rps, String coords) {
    rs.resolveArtifact(rsess, new ArtifactRequest(new AArtifact(coords), rps, null)).artifact.file
}
List<String> missing = []
nodes.values().each { i ->
    String packaging = pomInfo(i.g, i.a, i.v).packaging
    if (i.ext == 'jar' && !i.cls && packaging == 'pom') { i.pomOnly = true; return }
    if (i.ext == 'jar' && !i.cls && packaging == 'aar') i.ext = 'aar'
    def tries = [i.ext] + (i.ext == 'aar' ? ['jar'] : i.ext == 'jar' ? ['aar'] : [])
    for (String ext : tries) {
        try {
            String coords = i.cls ? "${i.g}:${i.a}:${ext}:${i.cls}:${i.v}" : "${i.g}:${i.a}:${ext}:${i.v}"
            i.file = resolve(repoSystem, repoSession, repos, coords); i.ext = ext; break
        } catch (Exception e) { /* try next */ }
    }
    if (!i.file) missing << "${i.g}:${i.a}:${i.ext}:${i.v}"
}
if (missing) throw new RuntimeException("android.groovy: could not resolve " + missing.join(', '))

// ---------------------------------------------------------------- 2. unpack AARs
String FIX_RULES_VERSION = '10'   // bump when fixResources changes: forces a fresh unpack + patch
File aarDir = new File(out, 'aars')
def unpack = { Map i, boolean force ->
    File d = new File(aarDir, "${i.g}-${i.a}-${i.v}${i.cls ? '-' + i.cls : ''}")
    File stamp = new File(d, '.unpacked')
    if (force || !stamp.exists() || stamp.text != "${i.file.length()}:${i.file.lastModified()}") {
        d.deleteDir(); d.mkdirs()
        new ZipFile(i.file).withCloseable { z ->
            z.entries().findAll { !it.directory }.each { e ->
                if (e.name == 'classes.jar' || e.name == 'R.txt' || e.name == 'AndroidManifest.xml' ||
                    (e.name.startsWith('libs/') && e.name.endsWith('.jar')) ||
                    e.name.startsWith('res/') || e.name.startsWith('assets/')) {
                    File f = new File(d, e.name)
                    f.parentFile.mkdirs()
                    z.getInputStream(e).withCloseable { s -> Files.copy(s, f.toPath(), StandardCopyOption.REPLACE_EXISTING) }
                }
            }
        }
        stamp.text = "${i.file.length()}:${i.file.lastModified()}"
    }
    i.dir = d
    File mf = new File(d, 'AndroidManifest.xml')
    def pm = mf.exists() ? (mf.text =~ /package\s*=\s*"([^"]+)"/) : null
    i.pkg = pm?.find() ? pm.group(1) : null
    File res = new File(d, 'res')
    i.res = (res.isDirectory() && res.list().length > 0) ? res : null
    File rtxt = new File(d, 'R.txt')
    i.rtxt = (rtxt.exists() && rtxt.length() > 0) ? rtxt : null
    File assets = new File(d, 'assets')
    i.assets = assets.isDirectory() ? assets : null
}
nodes.values().findAll { it.ext == 'aar' }.each { unpack(it, false) }

// ---------------------------------------------------------------- 3. resources
File resOut = new File(out, 'resources.ap_')
File rSrc = new File(out, 'r-src')
File rClasses = new File(out, 'r-classes')
// every AAR (test-scoped ones too, as AGP does for unit tests) takes part in resources and R
def mainLibs = nodes.values().findAll { it.ext == 'aar' }
        .sort { overlayRank["${it.g}:${it.a}:${it.cls}".toString()] ?: 0 }
def resLibs = mainLibs.findAll { it.res }

// aapt v1 + API 29 framework can't compile some newer resource entries: patch the unpacked copy
// (target/android/aars is generated, never committed). Rules are listed in RECIPE.md.
Map<String, Set<String>> fwKnown = frameworkPublic(AAPT, FRAMEWORK, new File(out, 'framework-public-v2.txt'))
Set<String> fakeAttrs = new TreeSet<>()
String fixKey = FIX_RULES_VERSION + ':' + resLibs.collect { "${it.g}:${it.a}:${it.v}" }.join(',')
resLibs.each { i ->
    File st = new File(i.dir, '.fixed')
    if (st.exists() && st.readLines()[0] != fixKey) unpack(i, true)   // library set changed: patch afresh
}
Set<String> styles = new HashSet<>()   // every style name in app + libraries (implicit parents)
([appRes] + resLibs*.res).each { File r ->
    if (r.isDirectory()) r.eachDirMatch(~/values.*/) { d -> d.eachFileMatch(~/.*\.xml/) { f -> (f.text =~ /<style\s+name="([^"]+)"/).each { styles << it[1] } } }
}
resLibs.each { i ->
    def st = fixResources(i.res, fwKnown, fakeAttrs, styles, fixKey, log)
    if (st.files) log.info("android: patched ${i.a}: ${st}")
}
new File(out, 'res-patches.txt').text = resLibs.collect { i ->
    File pf = new File(i.dir, 'patches.txt')
    pf.exists() && pf.text.trim() ? pf.readLines().findAll { it }.collect { "${i.g}:${i.a}:${i.v} ${it}" }.join('\n') + '\n' : ''
}.join('')
// local stand-ins for framework attrs newer than the -I apk (see fixResources)
File compatRes = new File(out, 'compat-res')
new File(compatRes, 'values').mkdirs()
String compatXml = '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' +
        fakeAttrs.collect { "    <attr name=\"android_${it}\" format=\"reference|string|color|dimension|float|integer|boolean|fraction\"/>\n" }.join('') + '</resources>\n'
File compatFile = new File(compatRes, 'values/attrs.xml')
if (!compatFile.exists() || compatFile.text != compatXml) compatFile.text = compatXml

String appPkg = (manifest.text =~ /package\s*=\s*"([^"]+)"/).with { it.find() ? it.group(1) : null }
if (!appPkg) throw new RuntimeException("android.groovy: no package attribute in ${manifest}")

def fingerprint = { Collection<File> files ->
    def md = MessageDigest.getInstance('SHA-256')
    files.each { f ->
        if (f?.exists()) f.eachFileRecurse(groovy.io.FileType.FILES) { x -> md.update("${x.path}:${x.length()}:${x.lastModified()}\n".bytes) }
    }
    md.digest().encodeHex().toString()
}
String resKey = fingerprint([appRes, appAssets, compatRes] + resLibs*.res) + manifest.lastModified() + manifest.length() +
        resLibs.collect { "${it.pkg}:${it.g}:${it.a}:${it.v}" }.join(',')
File resStamp = new File(out, 'resources.stamp')
File mergedAssets = new File(out, 'assets')
if (!resOut.exists() || !resStamp.exists() || resStamp.text != resKey) {
    // merged assets: app first, then libraries (first one wins)
    mergedAssets.deleteDir(); mergedAssets.mkdirs()
    ([appAssets] + mainLibs.findAll { it.assets }*.assets).each { File src ->
        if (!src.isDirectory()) return
        src.eachFileRecurse(groovy.io.FileType.FILES) { f ->
            File t = new File(mergedAssets, src.toPath().relativize(f.toPath()).toString())
            if (!t.exists()) { t.parentFile.mkdirs(); Files.copy(f.toPath(), t.toPath()) }
        }
    }
    rSrc.deleteDir(); rSrc.mkdirs()
    List<String> cmd = [AAPT, 'package', '-f', '--auto-add-overlay', '--no-version-vectors',
                        '-M', manifest.path, '-I', FRAMEWORK, '-F', resOut.path, '-m', '-J', rSrc.path,
                        '--output-text-symbols', out.path]
    String extra = P.getProperty('android.extraPackages', '')
    if (extra) cmd += ['--extra-packages', extra]
    if (appRes.isDirectory()) cmd += ['-S', appRes.path]
    resLibs.each { cmd += ['-S', it.res.path] }
    cmd += ['-S', compatRes.path]
    if (mergedAssets.list().length > 0) cmd += ['-A', mergedAssets.path]
    log.info("android: aapt package with ${resLibs.size()} library res dirs")
    def proc = new ProcessBuilder(cmd).redirectErrorStream(true).start()
    String aaptOut = proc.inputStream.text
    int rc = proc.waitFor()
    new File(out, 'aapt.log').text = cmd.join(' ') + '\n' + aaptOut
    if (rc != 0) {
        throw new RuntimeException("android.groovy: aapt failed (rc=${rc}), see ${out}/aapt.log:\n" +
                aaptOut.readLines().findAll { it.contains('ERROR') || it.contains('error') }.take(40).join('\n'))
    }
    // library R classes: each library's own symbols (its R.txt), values from the merged table
    Map<String, String> merged = [:]
    new File(out, 'R.txt').eachLine { l ->
        def p = l.split(' ', 4)
        if (p.length == 4) merged["${p[1]} ${p[2]}"] = l
    }
    Map<String, List<String>> libSymbols = [:].withDefault { new LinkedHashSet<String>() }
    mainLibs.findAll { it.pkg && it.rtxt && it.pkg != appPkg }.each { i ->
        i.rtxt.eachLine { l ->
            def p = l.split(' ', 4)
            if (p.length == 4) libSymbols[i.pkg] << "${p[1]} ${p[2]}".toString()
        }
    }
    int missingSyms = 0
    List<String> missingList = []
    libSymbols.each { pkg, syms ->
        Map<String, List<String>> byType = [:].withDefault { [] }
        syms.each { s ->
            String line = merged[s]
            if (line == null) { missingSyms++; missingList << "${pkg} ${s}".toString(); return }
            def p = line.split(' ', 4)
            String type = p[1], name = p[2], value = p[3]
            if (p[0] == 'int[]') byType[type] << "    public static final int[] ${name} = ${value};".toString()
            else byType[type] << "    public static final int ${name} = ${value};".toString()
        }
        File f = new File(rSrc, pkg.replace('.', '/') + '/R.java')
        f.parentFile.mkdirs()
        f.withWriter('UTF-8') { w ->
            w << "package ${pkg};\n\npublic final class R {\n  private R() {}\n"
            byType.each { type, lines ->
                w << "  public static final class ${type} {\n    private ${type}() {}\n"
                lines.each { w << it << '\n' }
                w << "  }\n"
            }
            w << "}\n"
        }
    }
    new File(out, 'missing-symbols.txt').text = missingList.join('\n') + '\n'
    if (missingSyms) log.warn("android: ${missingSyms} library R.txt symbols are not in the merged table (left out, see target/android/missing-symbols.txt)")
    // BuildConfig
    File bc = new File(rSrc, appPkg.replace('.', '/') + '/BuildConfig.java')
    bc.text = """package ${appPkg};

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "${appPkg}";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = ${P.getProperty('android.versionCode', '1')};
  public static final String VERSION_NAME = "${P.getProperty('android.versionName', project.version)}";
}
"""
    // compile R + BuildConfig (kept out of kotlinc/javac of the app: they are big)
    rClasses.deleteDir(); rClasses.mkdirs()
    def javac = ToolProvider.systemJavaCompiler
    def fm = javac.getStandardFileManager(null, null, null)
    List<File> srcs = []
    rSrc.eachFileRecurse(groovy.io.FileType.FILES) { if (it.name.endsWith('.java')) srcs << it }
    def sw = new StringWriter()
    boolean ok = javac.getTask(sw, fm, null, ['--release', '17', '-nowarn', '-encoding', 'UTF-8', '-d', rClasses.path],
            null, fm.getJavaFileObjectsFromFiles(srcs)).call()
    fm.close()
    if (!ok) throw new RuntimeException("android.groovy: compiling R classes failed:\n" + sw)
    log.info("android: generated R for ${appPkg} + ${libSymbols.size()} library packages (${srcs.size()} files)")
    resStamp.text = resKey
} else {
    log.info("android: resources up to date")
}

// ---------------------------------------------------------------- 4. classpath
Set newArtifacts = new LinkedHashSet()
def mkArtifact = { String g, String a, String v, String scope, String type, String cls, File f ->
    def h = new DefaultArtifactHandler(type)
    h.addedToClasspath = true
    h.extension = f.isDirectory() ? type : (f.name.endsWith('.jar') ? 'jar' : type)
    h.language = 'java'
    def ma = new org.apache.maven.artifact.DefaultArtifact(g, a, v, scope, type, cls ?: null, h)
    ma.file = f
    ma
}
int aarJars = 0
nodes.values().findAll { !it.pomOnly }.each { i ->
    if (i.ext == 'aar') {
        File cj = new File(i.dir, 'classes.jar')
        if (cj.exists()) { newArtifacts << mkArtifact(i.g, i.a, i.v, i.scope, 'aar', i.cls, cj); aarJars++ }
        File libs = new File(i.dir, 'libs')
        if (libs.isDirectory()) libs.listFiles().findAll { it.name.endsWith('.jar') }.sort().each { j ->
            newArtifacts << mkArtifact(i.g, i.a, i.v, i.scope, 'jar', (i.cls ? i.cls + '-' : '') + 'aarlib-' + j.name.replace('.jar', ''), j)
        }
    } else {
        newArtifacts << mkArtifact(i.g, i.a, i.v, i.scope, i.ext == 'jar' ? 'jar' : i.ext, i.cls, i.file)
    }
}
newArtifacts << mkArtifact('android.generated', 'r-classes', '1', 'compile', 'jar', null, rClasses)
project.setResolvedArtifacts(newArtifacts)

// dependency report
new File(out, 'dependencies.txt').text = nodes.values().collect {
    "${it.g}:${it.a}:${it.pomOnly ? 'pom' : it.ext}${it.cls ? ':' + it.cls : ''}:${it.v} (${it.scope})${it.pkg ? ' pkg=' + it.pkg : ''}${it.res ? ' res' : ''}"
}.join('\n') + '\n'

// Kotlin Compose compiler plugin (same version as the Kotlin compiler)
String kv = P.getProperty('kotlin.version')
File compose = resolve(repoSystem, repoSession, repos, "org.jetbrains.kotlin:kotlin-compose-compiler-plugin-embeddable:${kv}")
P.setProperty('android.compose.plugin', compose.path)

// ---------------------------------------------------------------- 5. Robolectric test config
File tc = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
tc.parentFile.mkdirs()
def props = new Properties()
props.setProperty('android_merged_manifest', manifest.absolutePath)
props.setProperty('android_resource_apk', resOut.absolutePath)
props.setProperty('android_merged_assets', mergedAssets.absolutePath)
props.setProperty('android_custom_package', appPkg)
tc.withWriter('UTF-8') { props.store(it, 'generated by build/android.groovy') }

log.info("android: ${nodes.size()} artifacts (${nodes.values().count { it.ext == 'aar' }} AARs, ${aarJars} with classes.jar, " +
        "${resLibs.size()} with res) in ${System.currentTimeMillis() - t0} ms")

// ---------------------------------------------------------------- resource patches for aapt v1
// Public framework resources of the -I apk (API 29), by type, from `aapt dump resources`.
Map<String, Set<String>> frameworkPublic(String aapt, String framework, File cache) {
    if (!cache.exists() || cache.lastModified() < new File(framework).lastModified()) {
        def p = new ProcessBuilder([aapt, 'dump', 'resources', framework]).redirectErrorStream(true).start()
        def names = []
        p.inputStream.eachLine { l ->
            def m = l =~ /spec resource 0x01\w+ android:(\w+)\/([^:]+): flags=0x(\w+)/
            if (m.find() && (Long.parseLong(m.group(3), 16) & 0x40000000L) != 0) names << "${m.group(1)}/${m.group(2)}"
        }
        p.waitFor()
        cache.text = names.join('\n') + '\n'
    }
    Map<String, Set<String>> known = [:].withDefault { new HashSet<String>() }
    cache.eachLine { l -> def (t, n) = l.split('/', 2); known[t] << n }
    known
}

// Rewrites, in place, an unpacked (generated) copy of a library's res/ so that aapt v1 accepts it:
//  - <macro> (aapt2-only) removed and @macro/x references inlined;
//  - <id name="x"/> written as <item type="id" name="x"/>;
//  - in <declare-styleable>: format/enum/flag removed from android: attrs (aapt v1 reads them as a
//    redefinition), duplicate attrs removed, and android:X unknown to API 29 renamed to the local
//    attr android_X (defined once in target/android/compat-res), which keeps the R.styleable
//    field name <Styleable>_android_X that the library's code reads;
//  - style items / XML attributes naming or referencing a framework resource newer than API 29 dropped;
//    <color>/<dimen> values referencing one replaced by a neutral literal.
Map fixResources(File res, Map<String, Set<String>> known, Set<String> fakeAttrs, Set<String> styles, String key, def log) {
    def stats = [files: 0, dropped: 0, macros: 0, ids: 0, renamed: 0, parents: 0]
    List<String> changes = []   // what was changed, for target/android/res-patches.txt
    def note = { File f, String what -> changes << "${f.parentFile.name}/${f.name}: ${what}".toString() }
    File stamp = new File(res.parentFile, '.fixed')
    if (stamp.exists()) {
        stamp.eachLine { if (it.startsWith('fake:')) fakeAttrs << it.substring(5) }
        return stats
    }
    Set<String> myFakes = new TreeSet<>()
    def dbf = javax.xml.parsers.DocumentBuilderFactory.newInstance()
    dbf.namespaceAware = true
    def ANDROID = 'http://schemas.android.com/apk/res/android'
    def isKnownRef = { String type, String name -> known.containsKey(type) && known[type].contains(name) }
    def refPattern = ~/[@?]\*?android:(?:(\w+)\/)?([\w.]+)/
    def badRef = { String text ->
        if (text == null) return false
        def m = text =~ refPattern
        while (m.find()) {
            String t = m.group(1) ?: 'attr'
            if (!isKnownRef(t, m.group(2))) return true
        }
        false
    }
    // a value that is exactly an unknown @android:color/x (Material You system palette, API 31+)
    // becomes a literal grey, so colour state lists / styles stay valid
    def colorStandIn = { String v ->
        def m = (v?.trim() =~ /^@android:color\/([\w.]+)$/)
        (m.matches() && !isKnownRef('color', m.group(1))) ? '#FF888888' : null
    }
    def children = { org.w3c.dom.Node n -> (0..<n.childNodes.length).collect { n.childNodes.item(it) }.findAll { it.nodeType == org.w3c.dom.Node.ELEMENT_NODE } }
    Map<String, String> macros = [:]
    List<File> xmls = []
    res.eachDir { d -> if (!d.name.startsWith('raw')) d.eachFileMatch(~/.*\.xml/) { xmls << it } }
    Map<File, org.w3c.dom.Document> docs = [:]
    Set<File> dirty = new HashSet<>()
    xmls.each { f ->
        try { docs[f] = dbf.newDocumentBuilder().parse(f) } catch (Exception e) { log.warn("android: cannot parse ${f}: ${e.message}") }
    }
    // macros first (values only)
    docs.each { f, doc ->
        if (!f.parentFile.name.startsWith('values')) return
        children(doc.documentElement).findAll { it.tagName == 'macro' }.each { m ->
            macros[m.getAttribute('name')] = m.textContent.trim(); m.parentNode.removeChild(m); stats.macros++
            note(f, "inlined <macro> ${m.getAttribute('name')}")
            dirty << f
        }
    }
    def expandMacros = { String s ->
        if (s == null || !s.contains('@macro/')) return s
        String r = s
        for (int k = 0; k < 10 && r.contains('@macro/'); k++) r = r.replaceAll(/@macro\/([\w.]+)/) { all, n -> macros.containsKey(n) ? java.util.regex.Matcher.quoteReplacement(macros[n]) : all }
        r
    }
    docs.each { f, doc ->
        boolean values = f.parentFile.name.startsWith('values')
        if (values) {
            children(doc.documentElement).each { el ->
                String tag = el.tagName
                if (tag == 'id') {
                    def item = doc.createElement('item')
                    item.setAttribute('type', 'id'); item.setAttribute('name', el.getAttribute('name'))
                    el.parentNode.replaceChild(item, el); dirty << f; stats.ids++
                    note(f, "<id name=\"${el.getAttribute('name')}\"/> -> <item type=\"id\">")
                } else if (tag == 'dimen' && el.textContent.trim().endsWith('%')) {
                    def item = doc.createElement('item')   // aapt v1: no fraction in <dimen>
                    item.setAttribute('name', el.getAttribute('name')); item.setAttribute('type', 'dimen'); item.setAttribute('format', 'fraction')
                    item.textContent = el.textContent.trim()
                    el.parentNode.replaceChild(item, el); dirty << f; stats.dimens = (stats.dimens ?: 0) + 1
                    note(f, "<dimen name=\"${el.getAttribute('name')}\">${item.textContent}</dimen> -> <item type=\"dimen\" format=\"fraction\">")
                } else if (tag == 'declare-styleable') {
                    Set<String> names = new HashSet<>()
                    children(el).findAll { it.tagName == 'attr' }.each { a ->
                        String n = a.getAttribute('name')
                        if (n.startsWith('android:')) {
                            String x = n.substring(8)
                            if (!isKnownRef('attr', x)) {
                                n = 'android_' + x; a.setAttribute('name', n); myFakes << x; stats.renamed++; dirty << f
                                note(f, "declare-styleable ${el.getAttribute('name')}: android:${x} -> android_${x}")
                            }
                            if (a.hasAttribute('format') || children(a)) {
                                note(f, "declare-styleable ${el.getAttribute('name')}: format/values of ${a.getAttribute('name')} removed (framework attr)")
                                a.removeAttribute('format'); children(a).each { a.removeChild(it) }
                                dirty << f
                            }
                        }
                        if (!names.add(n)) { el.removeChild(a); dirty << f; note(f, "declare-styleable ${el.getAttribute('name')}: duplicate ${n} removed") }
                    }
                } else if (tag == 'style') {
                    String sname = el.getAttribute('name')
                    if (!el.hasAttribute('parent') && sname.contains('.') && !styles.contains(sname.substring(0, sname.lastIndexOf('.')))) {
                        el.setAttribute('parent', ''); dirty << f; stats.parents++   // aapt v1 insists on implicit parents
                        note(f, "style ${sname}: parent=\"\" (implicit parent does not exist)")
                    }
                    String parent = el.getAttribute('parent')
                    if (parent && badRef(parent.startsWith('android:') ? '@android:style/' + parent.substring(8) : parent)) {
                        el.removeAttribute('parent'); dirty << f; stats.dropped++
                        note(f, "style ${sname}: parent ${parent} dropped")
                    }
                    children(el).findAll { it.tagName == 'item' }.each { it2 ->
                        String n = it2.getAttribute('name')
                        if (it2.textContent?.contains('@macro/')) { it2.textContent = expandMacros(it2.textContent); dirty << f }
                        boolean badName = n.startsWith('android:') && !isKnownRef('attr', n.substring(8))
                        String standIn = badName ? null : colorStandIn(it2.textContent)
                        if (standIn) {
                            note(f, "style ${sname}: item ${n} = ${it2.textContent.trim()} -> ${standIn}")
                            it2.textContent = standIn; dirty << f; stats.dropped++
                        } else if (badName || badRef(it2.textContent)) {
                            el.removeChild(it2); dirty << f; stats.dropped++
                            note(f, "style ${sname}: item ${n} = ${it2.textContent.trim()} dropped")
                        }
                    }
                } else {
                    String txt = el.textContent
                    if (txt?.contains('@macro/')) { el.textContent = expandMacros(txt); dirty << f; txt = el.textContent }
                    if (badRef(txt) && children(el).isEmpty()) {
                        String t = tag == 'item' ? el.getAttribute('type') : tag
                        String neutral = [color: '#FF888888', dimen: '0dp', integer: '0', bool: 'false', string: ''][t]
                        if (neutral != null) el.textContent = neutral else el.parentNode.removeChild(el)
                        dirty << f; stats.dropped++
                        note(f, "<${tag} name=\"${el.getAttribute('name')}\">${txt.trim()}: " + (neutral != null ? "value -> '${neutral}'" : 'dropped'))
                    }
                }
            }
        } else {
            def walk
            walk = { org.w3c.dom.Element e ->
                def attrs = e.attributes
                List<org.w3c.dom.Attr> drop = []
                for (int k = 0; k < attrs.length; k++) {
                    def at = (org.w3c.dom.Attr) attrs.item(k)
                    if (at.value.contains('@macro/')) { at.value = expandMacros(at.value); dirty << f }
                    String standIn = colorStandIn(at.value)
                    if (at.namespaceURI == ANDROID && !isKnownRef('attr', at.localName)) drop << at
                    else if (standIn) { note(f, "<${e.tagName}> ${at.name}=\"${at.value}\" -> ${standIn}"); at.value = standIn; dirty << f; stats.dropped++ }
                    else if (badRef(at.value)) drop << at
                    else if (at.value.startsWith('@id/')) { at.value = '@+id/' + at.value.substring(4); dirty << f; stats.ids++ }  // forward refs
                }
                drop.each { e.removeAttributeNode(it); dirty << f; stats.dropped++; note(f, "<${e.tagName}> attribute ${it.name}=\"${it.value}\" dropped") }
                children(e).each { walk(it) }
            }
            walk(doc.documentElement)
        }
    }
    def tf = javax.xml.transform.TransformerFactory.newInstance().newTransformer()
    dirty.each { f ->
        tf.transform(new javax.xml.transform.dom.DOMSource(docs[f]), new javax.xml.transform.stream.StreamResult(f))
        stats.files++
    }
    fakeAttrs.addAll(myFakes)
    new File(res.parentFile, 'patches.txt').text = changes.join('\n') + '\n'
    stamp.text = key + '\n' + myFakes.collect { 'fake:' + it }.join('\n') + '\n'
    stats
}
