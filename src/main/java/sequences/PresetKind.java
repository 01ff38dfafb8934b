package sequences;

import app.core.CityInfo;

import java.util.ArrayList;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

/**
 * One Function1 whose behavior is chosen by kind, for the city list of CityLookup. Kind 2 tells
 * null values (filterNot drops them), kind 3 non-blank lines, kind 4 parses a line of assets/cities-cn.tsv (null when it
 * is not a city row), and kinds 5 and 6 order (city, distance) pairs by distance, then by rank.
 */
public final class PresetKind implements Function1 {
    public final int kind;

    public PresetKind(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object value) {
        switch (this.kind) {
            case 2:
                return value == null;
            case 3:
                return !StringsKt.isBlank((String) value);
            case 4:
                return parseCity((String) value);
            case 5:
                return (Comparable) ((Pair) value).getSecond();
            case 6:
                return ((CityInfo) ((Pair) value).getFirst()).rank;
            default:
                throw new IllegalArgumentException("kind " + this.kind);
        }
    }

    /**
     * Columns, tab-separated: name, province, latitude, longitude, rank, ASCII name, then the
     * districts separated by commas (may be empty). A line starting with # is a comment.
     */
    private static CityInfo parseCity(String line) {
        if (line.startsWith("#")) return null;
        String[] columns = line.split("\t", -1);
        if (columns.length < 6) return null;
        try {
            ArrayList<String> districts = new ArrayList<String>();
            if (columns.length > 6) {
                for (String district : columns[6].split(",")) {
                    if (!district.trim().isEmpty()) districts.add(district.trim());
                }
            }
            return new CityInfo(columns[0].trim(), districts, columns[1].trim(), Double.parseDouble(columns[2].trim()),
                Double.parseDouble(columns[3].trim()), Integer.parseInt(columns[4].trim()), columns[5].trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
