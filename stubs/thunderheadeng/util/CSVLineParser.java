// Replacement for the thunderheadeng utility library: splits one line of delimited text.
package thunderheadeng.util;

import java.util.ArrayList;
import java.util.List;

public final class CSVLineParser
{
    private CSVLineParser()
    {
    }

    /**
     * Any character of delims separates fields, and a run of them is one separator. Text between
     * two equal characters of quotes is one field, delimiters included.
     */
    public static List<String> parse(String line, String delims, String quotes)
    {
        List<String> fields = new ArrayList<String>();
        StringBuilder sb = null;
        char quote = 0;
        for (char c : line.toCharArray())
        {
            if (quote != 0)
            {
                if (c == quote)
                {
                    quote = 0;
                }
                else
                {
                    sb.append(c);
                }
            }
            else if (delims.indexOf(c) >= 0)
            {
                if (sb != null)
                {
                    fields.add(sb.toString());
                    sb = null;
                }
            }
            else
            {
                if (sb == null)
                {
                    sb = new StringBuilder();
                }
                if (quotes.indexOf(c) >= 0)
                {
                    quote = c;
                }
                else
                {
                    sb.append(c);
                }
            }
        }
        if (sb != null)
        {
            fields.add(sb.toString());
        }
        return fields;
    }
}
