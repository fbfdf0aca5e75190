#!/usr/bin/env python3
# Regenerates src/main/res/values/public.xml (and values/ids.xml, the ids layouts create) from what
# src/main/res defines, with the ids the first commit's R classes give. Run after adding resources.
import os,re,sys,glob

def load(root):
    ids={}
    for f in glob.glob(root+'/**/R.java',recursive=True):
        t=None
        for line in open(f,encoding='utf-8'):
            m=re.match(r'\s*public static final class (\w+)',line)
            if m: t=m.group(1); continue
            m=re.match(r'\s*public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+);',line)
            if m and t:
                ids[(t,m.group(1))]=int(m.group(2),16)
    return ids

root=sys.argv[1] if len(sys.argv)>1 else os.path.join(os.path.dirname(os.path.abspath(__file__)),'..')
ids=load(root+'/src/main/java')
res=root+'/src/main/res'
found=set(); layout_ids=set(); values_ids=set()
import xml.etree.ElementTree as ET
for d in sorted(os.listdir(res)):
    t=d.split('-')[0]
    for f in sorted(os.listdir(os.path.join(res,d))):
        p=os.path.join(res,d,f)
        if t=='values':
            if f in ('public.xml','ids.xml'): continue
            for e in ET.parse(p).getroot():
                tag=e.tag; n=e.get('name')
                if tag=='item' and e.get('type'): tag=e.get('type')
                if tag in('string-array','integer-array','array'): tag='array'
                if tag=='declare-styleable':
                    for a in e.findall('attr'):
                        if ':' not in a.get('name'): found.add(('attr',a.get('name')))
                    continue
                found.add((tag,n))
                if tag=='id': values_ids.add(n)
        else:
            found.add((t,f.split('.')[0]))
        if t=='layout' or t=='menu' or (t=='drawable' and f.endswith('.xml')) or t=='anim':
            for m in re.finditer(r'@\+id/(\w+)',open(p,encoding='utf-8').read()):
                found.add(('id',m.group(1))); layout_ids.add(m.group(1))
key=lambda k:(k[0],k[1].replace('.','_'))
gen=sorted(layout_ids-values_ids)
open(res+'/values/ids.xml','w').write('<?xml version="1.0" encoding="utf-8"?>\n<!-- The ids layouts create with @+id, declared so that public.xml may pin them. -->\n<resources>\n'+''.join('    <item type="id" name="%s"/>\n'%n for n in gen)+'</resources>\n')
missing=[k for k in found if key(k) not in ids]
if missing:
    print('NOT IN R:',sorted(missing)); sys.exit(1)
out=['<?xml version="1.0" encoding="utf-8"?>','<!-- Pins each resource to the id the R classes give it. -->','<resources>']
for k in sorted(found,key=lambda k:ids[key(k)]):
    out.append('    <public type="%s" name="%s" id="0x%08x"/>'%(k[0],k[1],ids[key(k)]))
out.append('</resources>')
open(res+'/values/public.xml','w').write('\n'.join(out)+'\n')
print(len(found),'pinned')
