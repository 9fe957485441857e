// Android build steps for Maven: unpack each AAR and put its classes.jar on the class path,
// add stubs/*/java and stubs/*/resources, and run Debian's aapt over the app's and the AARs' res.
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.apache.maven.model.Resource

def base = project.basedir
def out = new File(project.build.directory)
def handler = new DefaultArtifactHandler('aar')
handler.addedToClasspath = true
handler.extension = 'jar'
handler.language = 'java'

def resDirs = []
def packages = [] as LinkedHashSet
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(out, "aars/${a.groupId}-${a.artifactId}-${a.version}")
    if (!new File(dir, 'AndroidManifest.xml').exists()) {
        ant.unzip(src: a.file, dest: dir)
        // Newer AARs write values that Debian's aapt (v1) refuses: <id> tags, formats on android: attrs,
        // and layouts that name an id before the view that declares it.
        if (new File(dir, 'res').isDirectory()) new File(dir, 'res').eachFileRecurse { f ->
            if (f.name.endsWith('.xml') && f.parentFile.name.startsWith('layout')) f.text = f.text.replace('"@id/', '"@+id/')
            if (f.name.endsWith('.xml') && f.parentFile.name.startsWith('values')) {
                f.text = f.text.replaceAll(/<id name=/, '<item type="id" name=')
                        .replaceAll(/<attr format="[^"]*" name="android:/, '<attr name="android:')
            }
        }
    }
    def jar = new File(dir, 'classes.jar')
    if (!jar.exists()) ant.jar(destfile: jar, whenmanifestonly: 'create') { }
    a.file = jar
    a.artifactHandler = handler
    def res = new File(dir, 'res')
    if (res.list()?.length) {
        resDirs << res
        packages << new groovy.xml.XmlSlurper().parse(new File(dir, 'AndroidManifest.xml')).@package.text()
    }
}

// kapt reads a copy of the sources without the checked-in *_Impl / *_ViewBinding twins of what it
// generates; the pom puts src/main/java back in its place once kapt has run.
def kaptSrc = new File(out, 'kapt-src')
ant.delete(dir: kaptSrc, quiet: true)
ant.copy(todir: kaptSrc) { fileset(dir: project.build.sourceDirectory, excludes: '**/*_Impl.java, **/*_ViewBinding.java') }
project.compileSourceRoots.remove(project.build.sourceDirectory)
project.addCompileSourceRoot(kaptSrc.path)
new File(base, 'stubs').listFiles()?.findAll { it.isDirectory() }?.each { d ->
    if (new File(d, 'java').isDirectory()) {
        project.addCompileSourceRoot(new File(d, 'java').path)
    }
    if (new File(d, 'resources').isDirectory()) project.addResource(new Resource(directory: new File(d, 'resources').path))
}

def gen = new File(out, 'generated-sources/r')
gen.mkdirs()
def apk = new File(out, 'resources.ap_')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', new File(base, 'src/main/AndroidManifest.xml').path,
           '-S', new File(base, 'src/main/res').path] +
        resDirs.collectMany { ['-S', it.path] } +
        ['-I', project.properties['aapt.framework'], '-J', gen.path, '-F', apk.path,
         '--extra-packages', (packages - ['com.lorratia.lunpia']).join(':')]
def proc = cmd.execute()
def err = new StringBuffer()
proc.consumeProcessErrorStream(err)
proc.inputStream.text
if (proc.waitFor() != 0) throw new RuntimeException("aapt failed:\n" + err)
project.addCompileSourceRoot(gen.path)

// Robolectric finds the manifest and the resources apk through this file on the test class path.
def cfg = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = "android_merged_manifest=${new File(base, 'src/main/AndroidManifest.xml').path}\n" +
        "android_resource_apk=${apk.path}\n" +
        "android_custom_package=com.lorratia.lunpia\n"
