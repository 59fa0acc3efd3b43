#!/usr/bin/env python3
"""Finds, per module, the largest set of source files that compiles, and writes the rest into the module
pom's "not compiling yet" excludes. Usage: python3 .ci/fixpoint.py [module ...] (run from the repo root,
after `mvn -q -pl stubs dependency:build-classpath -Dmdep.outputFile=/tmp/cp.txt`)."""
import os, re, subprocess, sys, shutil

ORDER = [("stubs", []), ("003_io", ["stubs"]), ("006_remote", ["stubs"]), ("001_io", ["stubs", "003_io"]),
         ("002_io", ["stubs", "003_io"]), ("004_lanrara", ["stubs", "003_io"])]
MARK = "<!-- not compiling yet -->"
third_party = open(os.environ.get("CP", "/tmp/cp.txt")).read().strip()

def excludes(pom):
    text = open(pom).read()
    block = re.search(r"<excludes>(.*?)</excludes>", text, re.S).group(1)
    built_elsewhere = block.split(MARK)[0]
    return text, set(re.findall(r"<exclude>(.*?)</exclude>", built_elsewhere))

def write(pom, text, failing):
    block = re.search(r"<excludes>(.*?)</excludes>", text, re.S)
    head = block.group(1).split(MARK)[0].rstrip() + "\n"
    if failing:
        head += "                        " + MARK + "\n" + "".join(
            "                        <exclude>%s</exclude>\n" % f for f in sorted(failing))
    text = text[:block.start(1)] + head + "                    " + text[block.end(1):]
    open(pom, "w").write(text)

def run(module, upstream):
    src = os.path.join(module, "src/main/java")
    pom = os.path.join(module, "pom.xml")
    text, skip = excludes(pom)
    files = sorted(os.path.relpath(os.path.join(d, f), src) for d, _, fs in os.walk(src) for f in fs if f.endswith(".java"))
    files = [f for f in files if f not in skip]
    out = os.path.join("/tmp/fixpoint", module)
    cp = ":".join([os.path.join("/tmp/fixpoint", u) for u in upstream] + [third_party])
    failing = set()
    while True:
        shutil.rmtree(out, ignore_errors=True); os.makedirs(out)
        todo = [os.path.join(src, f) for f in files if f not in failing]
        if not todo:
            break
        res = subprocess.run(["javac", "-nowarn", "-Xmaxerrs", "1000000", "-encoding", "UTF-8", "-parameters", "-d", out,
                              "-sourcepath", "/nonexistent", "-cp", cp] + todo, capture_output=True, text=True)
        bad = {os.path.relpath(m, src) for m in re.findall(r"^(\S+\.java):\d+: error:", res.stdout + res.stderr, re.M)}
        if res.returncode == 0:
            break
        if not bad:
            sys.exit(res.stdout + res.stderr)
        failing |= bad
    write(pom, text, failing)
    print("%s: %d built, %d not compiling yet, %d built elsewhere" % (module, len(files) - len(failing), len(failing), len(skip)))

wanted = sys.argv[1:]
for module, upstream in ORDER:
    if not wanted or module in wanted:
        run(module, upstream)
