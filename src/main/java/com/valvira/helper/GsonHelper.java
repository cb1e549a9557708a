/*
 * Builds a Gson instance that writes GregorianCalendar values and reads Calendar values as
 * "yyyy-MM-dd" strings through one shared SimpleDateFormat. Writing and reading are registered on
 * different types, so a field's declared type decides which adapter applies.
 */
package com.valvira.helper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class GsonHelper {

	/**
	 * SimpleDateFormat is not thread-safe, so every use below locks on this instance.
	 */
	private static final SimpleDateFormat formatter = new SimpleDateFormat(
			"yyyy-MM-dd", Locale.US);

	public static final Gson createGson() {
		return new GsonBuilder()
				.registerTypeAdapter(GregorianCalendar.class,
						new JsonSerializer<GregorianCalendar>() {
							public JsonElement serialize(GregorianCalendar date,
									Type type,
									JsonSerializationContext context) {
								String formattedDate;
								synchronized (formatter) {
									// Only the day is written; time of day and zone are dropped.
									formattedDate = formatter.format(date
											.getTime());
								}
								return new JsonPrimitive(formattedDate);
							}
						})
				.registerTypeAdapter(Calendar.class,
						new JsonDeserializer<Calendar>() {
							public Calendar deserialize(JsonElement json,
									Type typeOfT,
									JsonDeserializationContext context)
									throws JsonParseException {
								// Objects and arrays are rejected; any primitive, including a
								// number, is parsed as its string form.
								if (!(json instanceof JsonPrimitive)) {
									throw new JsonParseException(
											"The date should be a string value");
								}
								// The returned Calendar holds midnight, in the formatter's default
								// time zone, of the parsed day.
								Calendar calendar = Calendar.getInstance();
								try {
									Date date;
									synchronized (formatter) {
										date = formatter.parse(json
												.getAsString());
									}
									calendar.setTime(date);

									return calendar;
								} catch (ParseException e) {
									// Text that does not match the pattern becomes a
									// JsonSyntaxException carrying the raw value.
									throw new JsonSyntaxException(
											json.getAsString(), e);
								}

							}
						}).create();
	}

	private GsonHelper() {
		// defeat instantiation.
	}
}
