// Stand-in for the app's backend (not the real server): used by the tests and by the start
// command (StartApp). It reads its laws and data-update files from plain files.
package com.nornevia.readlaw.stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * The stand-in's law data: data/metainfo.tsv (ulid, corename, owner, level, effect, edate, rlrank,
 * revision; one header line), data/laws/ULID.xml (content XML) and data/updates/update-N.sql.
 */
final class StubLaws {

    static final class Law {
        int ulid;
        String corename;
        String owner;
        int level;
        int effect;
        String edate;
        double rlrank;
        int revision;
        String xml;
    }

    private static final Pattern UPDATE_FILE = Pattern.compile("update-(\\d+)\\.sql");
    private static final Pattern META_INSERT = Pattern.compile(
            "^insert\\s+into\\s+metainfo\\b.*?values\\s*\\(\\s*\\d+\\s*,\\s*'((?:[^']|'')*)'",
            Pattern.CASE_INSENSITIVE);

    private final File dataDir;
    private final Map<Integer, Law> laws = new HashMap<Integer, Law>();
    /** All laws, highest rlrank first. */
    private final List<Law> ranked = new ArrayList<Law>();

    StubLaws(File dataDir) throws IOException {
        this.dataDir = dataDir;
        List<String> lines = readLines(new File(dataDir, "metainfo.tsv"));
        for (int i = 1; i < lines.size(); i++) {
            String line = lines.get(i);
            if (line.trim().length() == 0) {
                continue;
            }
            String[] f = line.split("\t");
            Law law = new Law();
            law.ulid = Integer.parseInt(f[0].trim());
            law.corename = f[1];
            law.owner = f[2];
            law.level = Integer.parseInt(f[3].trim());
            law.effect = Integer.parseInt(f[4].trim());
            law.edate = f[5].trim();
            law.rlrank = Double.parseDouble(f[6].trim());
            law.revision = Integer.parseInt(f[7].trim());
            law.xml = readText(new File(new File(dataDir, "laws"), law.ulid + ".xml")).trim();
            laws.put(law.ulid, law);
            ranked.add(law);
        }
        Collections.sort(ranked, new Comparator<Law>() {
            @Override
            public int compare(Law a, Law b) {
                return Double.compare(b.rlrank, a.rlrank);
            }
        });
    }

    Law get(int ulid) {
        return laws.get(ulid);
    }

    List<Law> ranked() {
        return ranked;
    }

    /** The whitespace-separated words of a query; none for a blank query. */
    static String[] words(String query) {
        String q = query == null ? "" : query.trim();
        if (q.length() == 0) {
            return new String[0];
        }
        return q.split("\\s+");
    }

    /**
     * Indexes of the bold article nodes whose text holds at least one word. A node's index is its
     * position among all node elements in document pre-order (root = 0), the index that
     * LawNode.parse gives it. A node element's first attribute is its level string ("2b5" is bold)
     * and its first child element holds its text; the rest of its children are node elements.
     */
    static List<Integer> articleHits(String xml, String[] words) throws XMLStreamException {
        List<Integer> hits = new ArrayList<Integer>();
        if (words.length == 0) {
            return hits;
        }
        XMLStreamReader reader = XMLInputFactory.newDefaultFactory()
                .createXMLStreamReader(new StringReader(xml));
        try {
            reader.nextTag();
            readNode(reader, words, new int[1], hits);
        } finally {
            reader.close();
        }
        return hits;
    }

    // The reader is on the node's start tag; it is left on the node's end tag.
    private static void readNode(XMLStreamReader reader, String[] words, int[] counter,
                                 List<Integer> hits) throws XMLStreamException {
        int index = counter[0];
        counter[0]++;
        String level = reader.getAttributeCount() > 0 ? reader.getAttributeValue(0) : "";
        String text = "";
        if (reader.nextTag() == XMLStreamConstants.START_ELEMENT) {
            text = reader.getElementText();
            while (reader.nextTag() == XMLStreamConstants.START_ELEMENT) {
                readNode(reader, words, counter, hits);
            }
        }
        boolean bold = level.length() > 1 && level.charAt(1) == 'b';
        if (bold) {
            for (String word : words) {
                if (text.contains(word)) {
                    hits.add(index);
                    break;
                }
            }
        }
    }

    /** Numbers N of the data/updates/update-N.sql files with N above dbVersion, in order. */
    List<Integer> updatesAfter(int dbVersion) {
        List<Integer> result = new ArrayList<Integer>();
        String[] names = new File(dataDir, "updates").list();
        if (names == null) {
            return result;
        }
        for (String name : names) {
            Matcher m = UPDATE_FILE.matcher(name);
            if (m.matches()) {
                int n = Integer.parseInt(m.group(1));
                if (n > dbVersion) {
                    result.add(n);
                }
            }
        }
        Collections.sort(result);
        return result;
    }

    /** The corenames that update-N.sql inserts into metainfo. */
    List<String> updateLawNames(int n) throws IOException {
        List<String> names = new ArrayList<String>();
        for (String line : readLines(new File(new File(dataDir, "updates"), "update-" + n + ".sql"))) {
            Matcher m = META_INSERT.matcher(line.trim());
            if (m.find()) {
                names.add(m.group(1).replace("''", "'"));
            }
        }
        return names;
    }

    private static String readText(File file) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String line : readLines(file)) {
            sb.append(line).append('\n');
        }
        return sb.toString();
    }

    private static List<String> readLines(File file) throws IOException {
        List<String> lines = new ArrayList<String>();
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } finally {
            reader.close();
        }
        return lines;
    }
}
