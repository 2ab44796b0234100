#!/usr/bin/env python3
"""Android build step run by Maven at generate-sources (Maven itself puts no AAR on a class path).

1. Unpacks each AAR's classes.jar and libs/*.jar into target/classes (test-only AARs into target/test-classes).
2. Compiles the app's resources and every library's with Debian's aapt v1 (framework-res of API 29),
   after rewriting what aapt v1 rejects in the libraries' res.
3. Generates the R classes of the app and of every library package, with the names of each AAR's R.txt.
4. Writes Robolectric's test_config.properties (merged manifest, resource apk, package).
"""
import glob
import io
import os
import re
import shutil
import subprocess
import sys
import zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(BASE, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MANIFEST = os.path.join(BASE, "src/main/AndroidManifest.xml")
APP_RES = os.path.join(BASE, "src/main/res")
APP_PACKAGE = "com.valreno.removebackgroundimage"
GEN_R = os.path.join(TARGET, "generated-sources/r")
RES_APK = os.path.join(TARGET, "resources.ap_")
LSTAR = "0x01010647"


def unpack_classes(aar, out):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                with zipfile.ZipFile(io.BytesIO(z.read(name))) as jar:
                    for entry in jar.infolist():
                        if entry.is_dir() or entry.filename.endswith("module-info.class"):
                            continue
                        jar.extract(entry, out)


def android_attrs():
    dump = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r" android:attr/(\w+):", dump))


def rewrite_values(text, macros, known):
    text = re.sub(r"<macro\s+name=\"[^\"]+\"\s*>[^<]*</macro>", "", text)
    text = re.sub(r"<id\s+name=", "<item type=\"id\" name=", text)
    text = re.sub(r"<dimen\s+name=\"([^\"]+)\"\s*>([^<]*%)</dimen>",
                  r'<item type="dimen" name="\1">\2</item>', text)

    def styleable_attr(m):
        name = m.group(1)
        if name[len("android:"):] not in known:
            return ""
        return '<attr name="%s"/>' % name
    text = re.sub(r"<attr\s+(?:format=\"\w+\"\s+)?name=\"(android:\w+)\"[^>]*?(?:/>|>.*?</attr>)", styleable_attr, text,
                  flags=re.S)

    def style_item(m):
        return m.group(0) if m.group(1) in known else ""
    return re.sub(r"<item\s+name=\"android:(\w+)\"[^>]*>[^<]*</item>", style_item, text)


def rewrite_res(res, macros, known):
    for folder in os.listdir(res):
        version = re.search(r"-v(\d+)", folder)
        if version and int(version.group(1)) >= 30:
            shutil.rmtree(os.path.join(res, folder))
            continue
        for path in glob.glob(os.path.join(res, folder, "*.xml")):
            with open(path, encoding="utf-8") as f:
                text = f.read()
            for name, value in macros.items():
                text = text.replace("@macro/" + name, value)
            if folder.startswith("values"):
                text = rewrite_values(text, macros, known)
            else:
                text = re.sub(r"\s+android:(\w+)=\"[^\"]*\"",
                              lambda m: m.group(0) if m.group(1) in known else "", text)
                if folder.startswith("layout"):
                    text = text.replace('"@id/', '"@+id/')
            with open(path, "w", encoding="utf-8") as f:
                f.write(text)


def extract_res(aar, out):
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        if not any(n.startswith("res/") and not n.endswith("/") for n in names):
            return None, None
        manifest = z.read("AndroidManifest.xml").decode("utf-8")
        package = re.search(r"package=\"([\w.]+)\"", manifest).group(1)
        for n in names:
            if n.startswith("res/") and not n.endswith("/"):
                z.extract(n, out)
        rtxt = z.read("R.txt").decode("utf-8") if "R.txt" in names else ""
    return package, rtxt


def java_class(rtype):
    return "styleable" if rtype == "styleable" else rtype


def add_missing_fields(path, rtxt):
    """Adds each R.txt name that aapt did not emit (dropped attrs, -v30 resources) to the R class."""
    with open(path, encoding="utf-8") as f:
        text = f.read()
    added = {}
    for line in rtxt.splitlines():
        m = re.match(r"(int(?:\[\])?) (\w+) (\w+) (.*)", line)
        if not m:
            continue
        kind, rtype, name, value = m.groups()
        if re.search(r"\b%s\b" % re.escape(name) + r"\s*=", class_body(text, rtype) or ""):
            continue
        if kind == "int[]":
            value = "new int[]" + value.strip()
        added.setdefault(rtype, []).append("        public static %s %s=%s;" % (kind, name, value.strip()))
    for rtype, fields in added.items():
        body = "\n".join(fields) + "\n"
        marker = "    public static final class %s {\n" % rtype
        if marker in text:
            text = text.replace(marker, marker + body, 1)
        else:
            text = text.rstrip()[:-1] + marker + body + "    }\n}\n"
    with open(path, "w", encoding="utf-8") as f:
        f.write(text)


def class_body(text, rtype):
    start = text.find("public static final class %s {" % rtype)
    if start < 0:
        return None
    end = text.find("\n    }", start)
    return text[start:end]


def restore_lstar(path):
    """aapt v1 knows no android:lStar (API 31): put it back into ColorStateListItem, in sorted place."""
    with open(path, encoding="utf-8") as f:
        text = f.read()
    m = re.search(r"public static final int\[\] ColorStateListItem = \{([^}]*)\};", text)
    if not m or LSTAR in m.group(1):
        return
    ids = [v.strip() for v in m.group(1).split(",") if v.strip()]
    names = {}
    for fm in re.finditer(r"public static (?:final )?int ColorStateListItem_(\w+)\s*=\s*(\d+);", text):
        names[fm.group(1)] = int(fm.group(2))
    ids_sorted = sorted(ids + [LSTAR], key=lambda v: int(v, 16))
    at = ids_sorted.index(LSTAR)
    text = text.replace(m.group(0), "public static final int[] ColorStateListItem = {\n            %s\n        };"
                        % ", ".join(ids_sorted))
    for name, index in names.items():
        if index >= at:
            text = re.sub(r"(public static (?:final )?int ColorStateListItem_%s\s*=\s*)\d+;" % name,
                          r"\g<1>%d;" % (index + 1), text)
    text = re.sub(r"public static (?:final )?int ColorStateListItem_android_lStar\s*=\s*\d+;\n", "", text)
    text = text.replace("    public static final class styleable {\n",
                        "    public static final class styleable {\n"
                        "        public static final int ColorStateListItem_android_lStar=%d;\n" % at, 1)
    with open(path, "w", encoding="utf-8") as f:
        f.write(text)


def main():
    stamp = os.path.join(TARGET, "android.stamp")
    if os.path.exists(stamp) and os.path.getmtime(stamp) > max(
            os.path.getmtime(p) for p in glob.glob(APP_RES + "/**", recursive=True) + [MANIFEST, __file__]):
        return
    main_aars = sorted(glob.glob(os.path.join(TARGET, "aars/main/*.aar")))
    names = {os.path.basename(a) for a in main_aars}
    test_aars = [a for a in sorted(glob.glob(os.path.join(TARGET, "aars/test/*.aar")))
                 if os.path.basename(a) not in names]
    for aar in main_aars:
        unpack_classes(aar, os.path.join(TARGET, "classes"))
    for aar in test_aars:
        unpack_classes(aar, os.path.join(TARGET, "test-classes"))

    known = android_attrs()
    work = os.path.join(TARGET, "aar-res")
    shutil.rmtree(work, ignore_errors=True)
    libs = []
    macros = {}
    for aar in main_aars:
        out = os.path.join(work, os.path.basename(aar)[:-4])
        package, rtxt = extract_res(aar, out)
        if package:
            libs.append((package, os.path.join(out, "res"), rtxt))
            for path in glob.glob(os.path.join(out, "res/values*/*.xml")):
                with open(path, encoding="utf-8") as f:
                    macros.update(re.findall(r"<macro\s+name=\"([^\"]+)\"\s*>([^<]*)</macro>", f.read()))
    for _, res, _ in libs:
        rewrite_res(res, macros, known)

    shutil.rmtree(GEN_R, ignore_errors=True)
    os.makedirs(GEN_R)
    packages = sorted({p for p, _, _ in libs if p != APP_PACKAGE})
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", MANIFEST, "-I", FRAMEWORK, "-J", GEN_R, "-F", RES_APK, "-S", APP_RES]
    for _, res, _ in libs:
        cmd += ["-S", res]
    cmd += ["--extra-packages", ":".join(packages)]
    result = subprocess.run(cmd, capture_output=True, text=True)
    if result.returncode != 0:
        sys.stderr.write(result.stderr)
        sys.exit(result.returncode)

    for package, _, rtxt in libs:
        path = os.path.join(GEN_R, package.replace(".", "/"), "R.java")
        add_missing_fields(path, rtxt)
    for path in glob.glob(GEN_R + "/**/R.java", recursive=True):
        restore_lstar(path)

    config = os.path.join(TARGET, "test-classes/com/android/tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
                % (MANIFEST, RES_APK, APP_PACKAGE))
    open(stamp, "w").close()


if __name__ == "__main__":
    main()
