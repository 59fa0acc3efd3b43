#!/usr/bin/env python3
"""Finds the largest set of source files of each module that compiles and whose named beans
(@Resource(name=...), @Qualifier, extension-handler managers) are all built, and writes the rest into the
module poms' "not compiling yet" excludes. Run from the repo root: python3 .ci/fixpoint.py"""
import os, re, subprocess, sys, shutil

ORDER = [("stubs", []), ("003_io", ["stubs"]), ("006_remote", ["stubs"]), ("001_io", ["stubs", "003_io"]),
         ("002_io", ["stubs", "003_io"]), ("004_lanrara", ["stubs", "003_io"])]
MARK = "<!-- not compiling yet -->"
OUT = os.environ.get("FIXPOINT_OUT", "/tmp/fixpoint")
if not os.path.exists(OUT + ".cp"):
    os.makedirs(os.path.dirname(OUT), exist_ok=True)
    subprocess.run(["mvn", "-q", "-pl", "stubs", "dependency:build-classpath", "-Dmdep.outputFile=" + OUT + ".cp"], check=True)
third_party = open(OUT + ".cp").read().strip()
STEREO = r"@(?:Service|Component|Repository|Controller|RestController|Configuration|RegisterExtensionHandler|ControllerAdvice)"

def src(m): return os.path.join(m, "src/main/java")

def pom_excludes(m):
    text = open(os.path.join(m, "pom.xml")).read()
    block = re.search(r"<excludes>(.*?)</excludes>", text, re.S)
    return set(re.findall(r"<exclude>(.*?)</exclude>", block.group(1).split(MARK)[0])) if block else set()

def write(m, failing):
    pom = os.path.join(m, "pom.xml"); text = open(pom).read()
    block = re.search(r"<excludes>(.*?)</excludes>", text, re.S)
    head = block.group(1).split(MARK)[0].rstrip() + "\n"
    if failing:
        head += "                        " + MARK + "\n" + "".join(
            "                        <exclude>%s</exclude>\n" % f for f in sorted(failing))
    open(pom, "w").write(text[:block.start(1)] + head + "                    " + text[block.end(1):])

files = {}
for m, _ in ORDER:
    skip = pom_excludes(m)
    files[m] = sorted(f for f in (os.path.relpath(os.path.join(d, x), src(m)) for d, _, xs in os.walk(src(m)) for x in xs
                                  if x.endswith(".java")) if f not in skip)
failing = {m: set() for m, _ in ORDER}

def compile_module(m, upstream):
    out = os.path.join(OUT, m); changed = False
    while True:
        shutil.rmtree(out, ignore_errors=True); os.makedirs(out)
        todo = [os.path.join(src(m), f) for f in files[m] if f not in failing[m]]
        if not todo:
            return changed
        res = subprocess.run(["javac", "-nowarn", "-Xmaxerrs", "1000000", "-encoding", "UTF-8", "-parameters", "-d", out,
                              "-sourcepath", "/nonexistent", "-cp", ":".join([os.path.join(OUT, u) for u in upstream] + [third_party])]
                             + todo, capture_output=True, text=True)
        if res.returncode == 0:
            return changed
        bad = {os.path.relpath(p, src(m)) for p in re.findall(r"^(\S+\.java):\d+: error:", res.stdout + res.stderr, re.M)}
        if not bad:
            sys.exit(res.stdout + res.stderr)
        failing[m] |= bad; changed = True

def unwired():
    defined, needs = set(), {}
    for d, _, xs in os.walk("app/src/main/java"):
        for x in xs:
            text = open(os.path.join(d, x)).read()
            for names in re.findall(r"@Bean\(([^)]*)\)", text):
                defined.update(re.findall(r"\"([^\"]+)\"", names))
    for m, _ in ORDER:
        for f in files[m]:
            if f in failing[m]:
                continue
            text = open(os.path.join(src(m), f)).read()
            cls = os.path.basename(f)[:-5]
            for named in re.findall(STEREO + r"\(\s*(?:value\s*=\s*|name\s*=\s*)?\"([^\"]+)\"", text):
                defined.add(named)
            if re.search(STEREO + r"(?!\s*\(\s*(?:value\s*=\s*|name\s*=\s*)?\")", text):
                defined.add(cls[0].lower() + cls[1:])
            for names in re.findall(r"@Bean\(([^)]*)\)", text):
                defined.update(re.findall(r"\"([^\"]+)\"", names))
            defined.update(re.findall(r"@Bean(?:\(\))?\s+(?:public\s+)?[\w<>?, ]+\s+(\w+)\(", text))
            refs = re.findall(r"@Resource\(\s*name\s*=\s*\"([^\"]+)\"", text) + re.findall(r"@Qualifier\(\s*\"([^\"]+)\"", text) \
                + re.findall(r"RegisterExtensionHandler\(\s*manager\s*=\s*\"([^\"]+)\"", text)
            if refs:
                needs[(m, f)] = refs
    bad = [(m, f) for (m, f), refs in needs.items() if any(r not in defined for r in refs)]
    for m, f in bad:
        failing[m].add(f)
    return bool(bad)

while True:
    changed = False
    for m, upstream in ORDER:
        changed |= compile_module(m, upstream)
    if not unwired() and not changed:
        break
for m, _ in ORDER:
    write(m, failing[m])
    print("%s: %d built, %d not compiling yet" % (m, len(files[m]) - len(failing[m]), len(failing[m])))
