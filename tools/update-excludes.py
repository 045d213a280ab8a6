#!/usr/bin/env python3
"""Lists the main sources that do not compile yet as compiler excludes in pom.xml.

Run from the project's root after `mvn -q generate-sources` (R is read from target/generated-sources/r).
It compiles every file with javac, drops the failing ones and repeats until the rest compiles;
each dropped file goes between the pending markers with the first thing it lacks as its reason.
"""
import os, re, subprocess, sys, tempfile

subprocess.run(["mvn", "-q", "-B", "dependency:build-classpath", "-Dmdep.outputFile=target/classpath.txt"], check=True)
cp = open("target/classpath.txt").read().strip()
old_r = re.compile(r"com/calbedor/vendor/R(\.\d)?\.java$")
files = sorted(os.path.join(d, f) for top in ("src/main/java", "stubs") for d, _, fs in os.walk(top)
               for f in fs if f.endswith(".java") and not old_r.search(os.path.join(d, f)))
files.append("target/generated-sources/r/R.java")
reasons, ok = {}, list(files)
while True:
    with tempfile.TemporaryDirectory() as out:
        run = subprocess.run(["javac", "-nowarn", "-Xmaxerrs", "100000", "-encoding", "UTF-8", "-source", "1.8",
                              "-target", "1.8", "-cp", cp, "-d", out] + ok, capture_output=True, text=True)
    bad = {}
    lines = run.stderr.splitlines()
    for i, line in enumerate(lines):
        m = re.match(r"^(\S+\.java):\d+: error: (.*)", line)
        if m and m.group(1) not in bad:
            what = m.group(2)
            sym = next((l.split(":", 1)[1].split()[-1] for l in lines[i + 1:i + 5] if "symbol:" in l), None)
            pkg = re.search(r"package (\S+) does not exist", what)
            bad[m.group(1)] = pkg.group(1) if pkg else (sym or what.split()[0])
    if not bad:
        break
    for f, why in bad.items():
        reasons.setdefault(f, why if f not in reasons else reasons[f])
    ok = [f for f in ok if f not in bad]
    if run.returncode and not bad:
        sys.exit(run.stderr)
pom = open("pom.xml").read()
a, b = pom.index("<!-- BEGIN pending"), pom.index("<!-- END pending -->")
a = pom.index("\n", a) + 1
rows = "".join("            <exclude>%s</exclude> <!-- needs %s -->\n" % (f.split("/java/", 1)[-1].replace("stubs/", ""), reasons[f])
               for f in sorted(reasons))
pom = pom[:a] + rows + "            " + pom[b:]
open("pom.xml", "w").write(pom)
print("%d files excluded, %d compile" % (len(reasons), len(ok)))
