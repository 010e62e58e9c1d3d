/*
 * Holds the moment of construction and formats it as year-month-day, using a new SimpleDateFormat
 * on each call.
 */
package audio.codec;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Today's date, as yyyy-MM-dd. */
public class DateValue extends Value<Date> {

    public DateValue() {
        super(new Date());
    }

    @Override
    public String format(Date value) {
        return new SimpleDateFormat("yyyy-MM-dd").format(value);
    }
}
