#!/usr/bin/env python3
"""The resource step of the build (build/app/pom.xml runs it before the compilers).

Debian's aapt compiles src/main/AndroidManifest.xml and src/main/res, together with the res/ of every
AAR that build/aars unpacked, against Debian's framework-res.apk (API 29). It writes
  - R.java for com.calravel and, with the same ids, for every package the code imports R from, and for
    every library package with the symbols of the library's own R.txt, into the sources of the build;
  - target/resources.ap_, the resource package that Robolectric loads (test_config.properties).
Library resources that name a framework attribute or resource newer than API 29 lose that attribute
or item first, and folders for platforms past API 29 are left out (copies under target/res-libs),
since aapt cannot resolve them; AAPT2-only forms (macros, <id>, fraction dimens) are rewritten.

Usage: resources.py ROOT TARGET AAR_DIR
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import xml.etree.ElementTree as ET
import zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
ANDROID = "http://schemas.android.com/apk/res/android"
# Packages the code imports R from, besides the manifest's own.
CODE_PACKAGES = ["com.calravel.commons", "com.calravel.player", "com.calravel.pma.core.channelconfig",
                 "com.calravel.pma.core.mediasessionimplandroixmedia1", "com.calravel.pma.core.player",
                 "com.calravel.pma.feature.authpaidmembershippro", "com.prisaren"]
R_PACKAGE = "com.calravel"
NEWER = re.compile(r"-v(3\d|[4-9]\d)\b")  # folders for platforms past API 29
MACRO = re.compile(r"@macro/(\w+)")
REF = re.compile(r"[@?]android:(?:(\w+)/)?([\w.]+)")

for prefix, uri in (("android", ANDROID), ("app", "http://schemas.android.com/apk/res-auto"),
                    ("tools", "http://schemas.android.com/tools"), ("aapt", "http://schemas.android.com/aapt"),
                    ("xliff", "urn:oasis:names:tc:xliff:document:1.2")):
    ET.register_namespace(prefix, uri)


def framework_names():
    """type/name of each public framework resource."""
    out = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True, check=True).stdout
    return {m.group(1) for m in re.finditer(r"spec resource 0x\w+ android:(\w+/[\w.]+): flags=0x[4-7]", out)}


def known(names, value):
    for m in REF.finditer(value or ""):
        if (m.group(1) or "attr") + "/" + m.group(2) not in names:
            return False
    return True


def prune(element, names):
    """Drops what names an unknown framework resource; True when anything changed."""
    changed = False
    for child in list(element):
        name = child.get("name", "")
        if (name.startswith("android:") and "attr/" + name[8:] not in names) or not known(names, child.text) \
                or not known(names, child.get("parent")):
            element.remove(child)
            changed = True
            continue
        changed |= prune(child, names)
    for key, value in list(element.attrib.items()):
        if (key.startswith("{" + ANDROID + "}") and "attr/" + key[len(ANDROID) + 2:] not in names) \
                or not known(names, value):
            del element.attrib[key]
            changed = True
    return changed


def merge_values(resources, attrs):
    """Makes AAPT2-only values readable by aapt and lets the first library that defines an attribute
    (with its format) keep it: support library and androidx define some with other formats."""
    for child in list(resources):
        if child.tag == "macro":
            resources.remove(child)
        elif child.tag == "id":
            child.tag = "item"
            child.set("type", "id")
        elif child.tag == "dimen" and (child.text or "").endswith("%"):
            child.tag = "item"
            child.attrib.update(type="dimen", format="fraction")
        elif child.tag == "attr":
            name = child.get("name", "")
            if name in attrs:
                resources.remove(child)
            attrs.add(name)
        elif child.tag == "declare-styleable":
            seen = set()
            for attr in list(child):
                name = attr.get("name", "")
                if name in seen:
                    child.remove(attr)
                    continue
                seen.add(name)
                if (name in attrs or name.startswith("android:")) and (attr.get("format") or len(attr)):
                    attr.attrib.pop("format", None)
                    attr[:] = []
                elif not name.startswith("android:") and (attr.get("format") or len(attr)):
                    attrs.add(name)
    return True


def library_res(aar_dir, out_dir, names):
    """Copies each AAR's res/ into out_dir, filtered; returns [(package, res dir, AAR dir)]."""
    libs = []
    for aar in sorted(glob.glob(os.path.join(aar_dir, "*/AndroidManifest.xml"))):
        aar = os.path.dirname(aar)
        package = ET.parse(os.path.join(aar, "AndroidManifest.xml")).getroot().get("package")
        res = os.path.join(aar, "res")
        dest = None
        if os.path.isdir(res):
            dest = os.path.join(out_dir, os.path.basename(aar))
            shutil.rmtree(dest, ignore_errors=True)
            shutil.copytree(res, dest, ignore=lambda d, files: [f for f in files if NEWER.search(f)])
        libs.append((package, dest, aar))
    paths = [p for _, res, _ in libs if res for p in glob.glob(os.path.join(res, "*", "*.xml"))]
    macros = {}
    for path in paths:
        if "<macro" in open(path, encoding="utf-8").read():
            macros.update((m.get("name"), m.text.strip()) for m in ET.parse(path).getroot().iter("macro"))

    def expand(match):
        value = macros[match.group(1)]
        return MACRO.sub(expand, value)

    attrs = set()
    for path in paths:
        with open(path, encoding="utf-8") as f:
            text = original = f.read()
        values = os.path.basename(os.path.dirname(path)).startswith("values")
        text = MACRO.sub(expand, text)
        if not values:  # aapt, unlike aapt2, wants an id declared before it is referenced
            text = text.replace('"@id/', '"@+id/')
        root = ET.fromstring(text.encode("utf-8"))
        if prune(root, names) | (values and merge_values(root, attrs)):
            ET.ElementTree(root).write(path, encoding="utf-8", xml_declaration=True)
        elif text != original:
            with open(path, "w", encoding="utf-8") as f:
                f.write(text)
    return libs


def symbols(path):
    """R.txt lines by (type, name)."""
    with open(path) as f:
        return {tuple(line.split()[1:3]): line.split(None, 3) for line in f if line.strip()}


def write_r(src, package, lines, final):
    """R.java of package from R.txt lines; library R fields are not final, as for a library."""
    modifier = "public static final " if final else "public static "
    types = {}
    for kind, type_, name, value in lines:
        value = value.strip()
        field = f"{modifier}{kind} {name} = {{{value[1:-1]}}};" if kind == "int[]" else f"{modifier}int {name} = {value};"
        types.setdefault(type_, []).append(field)
    body = "".join(f"    public static final class {t} {{\n" + "".join(f"        {f}\n" for f in fields) + "    }\n"
                   for t, fields in sorted(types.items()))
    folder = os.path.join(src, *package.split("."))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "R.java"), "w") as f:
        f.write(f"/* Generated by build/resources.py from aapt's symbols. */\npackage {package};\n\n"
                f"public final class R {{\n{body}}}\n")


def main(root, target, aar_dir):
    names = framework_names()
    libs = library_res(aar_dir, os.path.join(target, "res-libs"), names)
    src = os.path.join(target, "build-src")
    apk = os.path.join(target, "resources.ap_")
    manifest = os.path.join(root, "src", "main", "AndroidManifest.xml")
    command = ["aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors",
               "-M", manifest, "-I", FRAMEWORK, "--custom-package", R_PACKAGE,
               "-J", os.path.join(target, "r"), "--output-text-symbols", target, "-F", apk, "-S", os.path.join(root, "src", "main", "res")]
    for _, res, _ in libs:
        if res:
            command += ["-S", res]
    assets = os.path.join(root, "src", "main", "assets")
    if os.path.isdir(assets):
        command += ["-A", assets]
    for aar in sorted(glob.glob(os.path.join(aar_dir, "*.aar"))):  # the libraries' assets (threetenabp's TZDB.dat)
        with zipfile.ZipFile(aar) as z:
            names = [n for n in z.namelist() if n.startswith("assets/")]
            if names:
                z.extractall(os.path.join(target, "assets-libs", os.path.basename(aar)[:-4]), names)
                command += ["-A", os.path.join(target, "assets-libs", os.path.basename(aar)[:-4], "assets")]
    os.makedirs(os.path.join(target, "r"), exist_ok=True)
    if subprocess.run(command).returncode:
        sys.exit("aapt failed")
    app = symbols(os.path.join(target, "R.txt"))
    for package in [R_PACKAGE] + CODE_PACKAGES:
        write_r(src, package, app.values(), True)
    for package, _, aar in libs:
        own = os.path.join(aar, "R.txt")
        if package != R_PACKAGE and os.path.exists(own):
            # An index of a framework attribute newer than API 29 (android:lStar) that left the styleable
            # reads the library's own attribute of that name, as the library does without the framework's.
            own_app = {k: app.get(k) or app.get((k[0], k[1].replace("_android_", "_", 1))) for k in symbols(own)}
            write_r(src, package, [v[:2] + [k[1], v[3]] for k, v in own_app.items() if v], False)
    config = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write(f"android_merged_manifest={manifest}\nandroid_resource_apk={apk}\n"
                f"android_custom_package={R_PACKAGE}\n")


if __name__ == "__main__":
    main(*sys.argv[1:4])
