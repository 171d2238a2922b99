#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: every resource that res/ defines is pinned to the id that the
hand-written R classes give it (com.meldavo.R first, then the app's R for the names only it has).
Run it from the project's root after adding or removing a resource."""
import os, re, sys
import xml.etree.ElementTree as ET

RES = "src/main/res"
R_FILES = ["src/main/java/com/meldavo/R.java", "src/main/java/de/meldavo/EuVecoff2013/R.java"]
VALUE_TYPES = {"string": "string", "color": "color", "dimen": "dimen", "bool": "bool", "integer": "integer",
               "string-array": "array", "integer-array": "array", "array": "array", "style": "style", "attr": "attr",
               "plurals": "plurals", "drawable": "drawable"}

def ids():
    out = {}
    for path in R_FILES:
        kind = None
        for line in open(path, encoding="utf-8"):
            m = re.search(r"static final class (\w+)", line)
            if m:
                kind = m.group(1)
                continue
            m = re.search(r"static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+)", line)
            if m and kind:
                out.setdefault((kind, m.group(1)), m.group(2))
    return out

def defined():
    found = set()
    for folder in sorted(os.listdir(RES)):
        kind = folder.split("-")[0]
        full = os.path.join(RES, folder)
        for name in sorted(os.listdir(full)):
            if kind != "values":
                found.add((kind, name.split(".")[0]))
                continue
            if name == "public.xml":
                continue
            for el in ET.parse(os.path.join(full, name)).getroot():
                if el.tag == "declare-styleable":
                    found.update(("attr", a.get("name")) for a in el if a.tag == "attr" and ":" not in a.get("name"))
                elif el.tag == "item" and el.get("type"):
                    found.add((el.get("type"), el.get("name")))
                elif el.tag in VALUE_TYPES:
                    found.add((VALUE_TYPES[el.tag], el.get("name")))
    return found

known = ids()
lines, missing = [], []
for kind, name in sorted(defined()):
    rid = known.get((kind, name.replace(".", "_")))
    if rid:
        lines.append(f'    <public type="{kind}" name="{name}" id="{rid}"/>')
    else:
        missing.append(f"{kind}/{name}")
with open(os.path.join(RES, "values", "public.xml"), "w", encoding="utf-8") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Made by tools/pin-resources.py: ids of the hand-written R classes. -->\n<resources>\n')
    f.write("\n".join(lines) + "\n</resources>\n")
if missing:
    print("not in either R (left unpinned): " + ", ".join(missing), file=sys.stderr)
