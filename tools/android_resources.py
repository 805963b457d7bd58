#!/usr/bin/env python3
"""Opens the AARs that Maven copied to target/aars, and links all resources with Debian's aapt.

- Each AAR's classes.jar (and libs/*.jar) is unpacked into target/classes, where the compiler and
  the tests find it.
- Each AAR's res/ is copied to target/aar-res/<name>/ with the rewrites that aapt needs for
  resources written for aapt2 (in rewrite below), and resources for API levels above the
  framework-res.apk that aapt links against (29) left out.
- aapt makes R.java for the app and for every library package (target/generated-sources/r) and
  target/resources.ap_, the resource apk that Robolectric reads.

Usage: android_resources.py <project dir> <framework-res.apk>
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK_API = 29

project, framework = sys.argv[1], sys.argv[2]
target = os.path.join(project, 'target')
classes = os.path.join(target, 'classes')
aar_res = os.path.join(target, 'aar-res')
shutil.rmtree(aar_res, ignore_errors=True)


def too_new(folder):
    """res/values-v31 and the like: aapt cannot link what framework-res.apk does not define."""
    level = re.search(r'-v(\d+)(-|$)', folder)
    return level is not None and int(level.group(1)) > FRAMEWORK_API


def rewrite(path, text, macros):
    for name, value in macros.items():
        text = text.replace('@macro/' + name, value)
    if '/values' in path:
        text = re.sub(r'<macro name="[^"]*">[^<]*</macro>', '', text)
        text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        # lStar (API 31) is unknown to aapt: a plain attr keeps the styleable index that
        # androidx.core reads (ColorStateListItem_android_lStar).
        text = re.sub(r'<attr name="android:lStar"\s*/>', '<attr name="android_lStar" format="float"/>', text)
        text = re.sub(r'<attr format="[^"]*" name="android:', '<attr name="android:', text)
        text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', text)
    else:
        text = text.replace('"@id/', '"@+id/')
    return re.sub(r'\s+android:lStar="[^"]*"', '', text)


packages, res_dirs = [], []
for aar in sorted(os.listdir(os.path.join(target, 'aars'))):
    name = aar[:-len('.aar')]
    with zipfile.ZipFile(os.path.join(target, 'aars', aar)) as z:
        for entry in z.namelist():
            if entry == 'classes.jar' or re.fullmatch(r'libs/[^/]+\.jar', entry):
                with zipfile.ZipFile(z.open(entry)) as jar:
                    jar.extractall(classes, [e for e in jar.namelist() if not e.startswith('META-INF/')])
        if 'R.txt' in z.namelist() and z.read('R.txt').strip():
            manifest = z.read('AndroidManifest.xml').decode('utf-8')
            packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
        files = [e for e in z.namelist() if e.startswith('res/') and not e.endswith('/')
                 and not too_new(e.split('/')[1])]
        texts = {e: z.read(e).decode('utf-8') for e in files if e.endswith('.xml')}
        macros = {}
        for e, text in texts.items():
            if '/values' in e:
                macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text))
        for e in files:
            out = os.path.join(aar_res, name, e)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            if e in texts:
                with open(out, 'w', encoding='utf-8') as f:
                    f.write(rewrite(e, texts[e], macros))
            else:
                with open(out, 'wb') as f:
                    f.write(z.read(e))
        if files:
            res_dirs.append(os.path.join(aar_res, name, 'res'))

generated = os.path.join(target, 'generated-sources', 'r')
os.makedirs(generated, exist_ok=True)
command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', os.path.join(project, 'src', 'main', 'AndroidManifest.xml'),
           '-S', os.path.join(project, 'src', 'main', 'res')]
for res in res_dirs:
    command += ['-S', res]
command += ['--extra-packages', ':'.join(sorted(set(packages))), '-I', framework,
            '-J', generated, '-F', os.path.join(target, 'resources.ap_')]
sys.exit(subprocess.call(command))
