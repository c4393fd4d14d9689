/*
 * Downloads a city's weather page and scans it line by line. It stores up to three entries in the
 * shared preferences: today's observation first, then forecast days. Each entry is kept as
 * WEATHER_IMG_n and WEATHER_DESC_n, numbered from 1. Temperatures are shown in the unit or units
 * chosen by the "weather" preference.
 */
package com.sytator.android.plus.windows8p;

import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Weather {


	/**
	 * Does blocking network I/O, so it must run off the main thread; parse and network errors
	 * inside the loop are printed, not thrown.
	 */
	public static void getWeather(String city,SharedPreferences sp,String key) throws Exception{
		
		Integer.parseInt(sp.getString("fontSize", "0"));
		
		// Gives the abbreviated day name in the default locale, e.g. "Mon", used as each entry's
		// label.
		SimpleDateFormat formatter = new SimpleDateFormat("EEE");
		SharedPreferences.Editor preferencesEditor = sp.edit();
		HttpURLConnection uc = null;
		BufferedReader in = null;
		
		try {
			// The city is URL-encoded as UTF-8, so "New York" is sent as "New+York".
			String URL = "http://www.worldweatheronline.com/v2/weather.aspx?q="+URLEncoder.encode(city, "UTF-8");

			URL url = new URL(URL);
			uc = (HttpURLConnection) url.openConnection();

			uc.setRequestProperty("User-Agent","Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10.4; en-US; rv:1.9.2.2) Gecko/20100316 Firefox/3.6.2");
			
			in = new BufferedReader(new InputStreamReader(uc.getInputStream(), Charset.forName("ISO-8859-1")));
			String inputLine;
			// Counts stored entries and supplies the key suffix, so keys run 1 to 3.
			int count = 0;
			// Starts at today and moves forward one day per stored entry, so each label matches
			// its day.
			Calendar now = Calendar.getInstance();
			// Makes the first "<br />Morning" line be skipped; only later ones are stored.
			boolean flag = false;
			// The unit seen on today's line is reused for every forecast entry; it stays Celsius
			// if today's line is never found.
			boolean c = true;
			// "0" shows both units, "1" shows Celsius only, and any other value shows Fahrenheit
			// only.
			String ttype = sp.getString("weather", "0");
			
			while ((inputLine = in.readLine()) != null) {
				int index;
				// The first "bservations" line is today's entry; the forecast days follow it.
				if ((index = inputLine.indexOf("bservations")) != -1) {
				
					inputLine = inputLine.substring(index);
					
					int index2 = inputLine.indexOf(".png") + 4;
					// indexOf gives -1 when ".png" is absent, and -1 + 4 = 3, so 3 means "not on
					// this line" and the next lines are read until one has it.
					if(index2 == 3){
						do{
							inputLine = in.readLine();
							index2 = inputLine.indexOf(".png") + 4;
						}while(index2 == 3);
					}
					
					// The image URL runs from "http" through the end of ".png".
					String img = inputLine.substring(inputLine.indexOf("http"), index2);

					inputLine = inputLine.substring(index2);
					// Sits two characters before "/>", so adding 4 below lands just after "/>".
					int index4 = inputLine.indexOf("/>") - 2;
			
					index2 = inputLine.indexOf("alt=\"")+5;
					int index3 = inputLine.indexOf("\" width");
					String desc = inputLine.substring(index2, index3);

					inputLine = inputLine.substring(index4+4);

					if(inputLine.contains("&deg;F"))
						c = false;
					else
						c = true;

					// Skips 13 characters: the 11 of "temperature" plus the two after it.
					index2 = inputLine.indexOf("temperature")+13;
					index3 = inputLine.indexOf("&deg;");

					String temperature = inputLine.substring(index2, index3).trim();

					// Integer arithmetic truncates: 20 °C gives 9*20/5+32 = 68, and 21 gives 189/5
					// = 37, so 69.
					if(c){
						if(ttype.equals("0"))
							temperature += " &deg;C / "+((9 * Integer.parseInt(temperature)/5)+32)+" &deg;F";
						else if(ttype.equals("1"))
							temperature += " &deg;C";
						else
							temperature = ((9 * Integer.parseInt(temperature)/5)+32)+" &deg;F";
					}else{
						
						// For Fahrenheit input, 68 gives 5*36/9 = 20 °C, and 70 gives 190/9,
						// truncated to 21.
						if(ttype.equals("0"))
							temperature += " &deg;F / "+((5 * (Integer.parseInt(temperature)-32))/9)+" &deg;C";
						else if(ttype.equals("1"))
							temperature = ((5 * (Integer.parseInt(temperature)-32))/9)+" &deg;C";
						else
							temperature += " &deg;F";
					}
					
					// The entity is swapped for a real degree sign only after the number has been
					// parsed.
					temperature = temperature.replace("&deg;", "\u00b0");
					
					count++;
					// Committing each entry keeps it if a later line fails. Keys from an earlier
					// run above the final count are left unchanged.
					preferencesEditor.putString("WEATHER_IMG_"+count, img);
					preferencesEditor.putString("WEATHER_DESC_"+count, formatter.format(now.getTime())+" : "+temperature+" - "+desc);
					preferencesEditor.commit();
					now.add(Calendar.DATE, 1);
				}else{
					if (inputLine.contains("<br />Morning")){
						if(!flag){
							flag = true;
						}else{
							
							// A forecast's image is on the line after the marker or later, found
							// by the same ".png" search as above.
							inputLine = in.readLine();
							int index2 = inputLine.indexOf(".png")+4;
							if(index2 == 3){
								do{
									inputLine = in.readLine();
									index2 = inputLine.indexOf(".png") + 4;
								}while(index2 == 3);
								
							}
							
							String img = inputLine.substring(inputLine.indexOf("http"), index2);
							inputLine = inputLine.substring(index2);
				
							// Moves past the "<br />" (6 characters) that follows the image.
							index2 = inputLine.indexOf("<br />")+6;
							inputLine = inputLine.substring(index2);
							inputLine.substring(0, inputLine.indexOf("</li>"));
							
							// Skips "wxtemp" plus two characters; the "&deg;" search starts there,
							// so an earlier one is ignored.
							index2 = inputLine.indexOf("wxtemp")+8;
							int index3 = inputLine.indexOf("&deg;", index2);
							
							
							String temperature = inputLine.substring(index2, index3).trim();
							
							if(c){
								if(ttype.equals("0"))
									temperature += " &deg;C / "+((9 * Integer.parseInt(temperature)/5)+32)+" &deg;F";
								else if(ttype.equals("1"))
									temperature += " &deg;C";
								else
									temperature = ((9 * Integer.parseInt(temperature)/5)+32)+" &deg;F";
							}else{
								if(ttype.equals("0"))
									temperature += " &deg;F / "+((5 * (Integer.parseInt(temperature)-32))/9)+" &deg;C";
								else if(ttype.equals("1"))
									temperature = ((5 * (Integer.parseInt(temperature)-32))/9)+" &deg;C";
								else
									temperature += " &deg;F";
							}
							
							temperature = temperature.replace("&deg;", "\u00b0");
							
							count++;
							preferencesEditor.putString("WEATHER_IMG_"+count, img);
							// Forecast entries store only day and temperature, without a
							// description.
							preferencesEditor.putString("WEATHER_DESC_"+count, formatter.format(now.getTime())+" : "+temperature);
							preferencesEditor.commit();
							now.add(Calendar.DATE, 1);
			
						}
					}
				}
				// Checked after every line, so reading stops as soon as three entries exist.
				if(count >= 3){
					break;
				}
			}
		} catch (Exception ee) {
			System.out.println(ee);
			ee.printStackTrace();
		} finally {
			// Runs on success and after a caught error alike, so the stream and connection are
			// released either way.
			if (in != null)
				in.close();
			if (uc != null)
				uc.disconnect();
		}
	}

	private static String getImage(String img,String desc){
		
		if(img.endsWith("wsymbol_0020_cloudy_with_heavy_snow.png"))
			img = "http://c358489.r89.cf1.rackcdn.com/images/weather/small/116_day_sm.png";
		else	if(img.endsWith("wsymbol_0020_cloudy_with_heavy_snow.png"))
			img = "http://c358489.r89.cf1.rackcdn.com/images/weather/small/323_day_sm.png";
		else if(img.endsWith("wsymbol_0008_clear_sky_night.png"))
			img = "http://c358489.r89.cf1.rackcdn.com/images/weather/small/113_night_sm.png";
		else if(img.endsWith("wsymbol_0009_light_rain_showers.png"))
			img = "http://c358489.r89.cf1.rackcdn.com/images/weather/small/266_night_sm.png";
		else if(img.endsWith("wsymbol_0017_cloudy_with_light_rain.png"))
			img = "http://c358489.r89.cf1.rackcdn.com/images/weather/small/293_day_sm.png";
		else if(img.endsWith("wsymbol_0001_sunny.png"))
			img = "http://c358489.r89.cf1.rackcdn.com/images/weather/small/113_day_sm.png";
		else if(img.endsWith("wsymbol_0004_black_low_cloud.png"))
			img = "http://c358489.r89.cf1.rackcdn.com/images/weather/small/122_day_sm.png";
		else if(img.endsWith("wsymbol_0003_white_cloud.png"))
			img = "http://c358489.r89.cf1.rackcdn.com/images/weather/small/119_day_sm.png";
		else if(img.endsWith("wsymbol_0011_light_snow_showers.png"))
			img = "http://c358489.r89.cf1.rackcdn.com/images/weather/small/326_day_sm.png";
		else if(img.endsWith("wsymbol_0027_light_snow_showers_night.png"))
			img = "http://c358489.r89.cf1.rackcdn.com/images/weather/small/326_night_sm.png";
		else if(img.endsWith("wsymbol_0006_mist.png"))
			img = "http://c358489.r89.cf1.rackcdn.com/images/weather/small/143_night_sm.png";
		else if(img.endsWith("wsymbol_0007_fog.png"))
			img = "http://c358489.r89.cf1.rackcdn.com/images/weather/small/248_day_sm.png";
		else if(img.endsWith("wsymbol_0002_sunny_intervals.png"))
			img = "http://c358489.r89.cf1.rackcdn.com/images/weather/small/116_day_sm.png";
		else if(img.endsWith("wsymbol_0009_light_rain_showers.png"))
			img = "http://c358489.r89.cf1.rackcdn.com/images/weather/small/263_day_sm.png";
		else if(img.endsWith("wsymbol_0013_sleet_showers.png"))
			img = "http://c358489.r89.cf1.rackcdn.com/images/weather/small/362_day_sm.png";
		else if(img.endsWith("wsymbol_0012_heavy_snow_showers.png"))
			img = "http://c358489.r89.cf1.rackcdn.com/images/weather/small/353_day_sm.png";

		else if(desc.equals("Freezing drizzle"))
			img = "http://c358489.r89.cf1.rackcdn.com/images/weather/small/281_day_sm.png"; 
		else if(desc.equals("Freezing fog"))
			img = "http://c358489.r89.cf1.rackcdn.com/images/weather/small/260_night_sm.png";
		else if(desc.equals("Moderate snow"))
			img = "http://c358489.r89.cf1.rackcdn.com/images/weather/small/332_day_sm.png";
		else if(desc.equals("Blowing snow"))
			img = "http://c358489.r89.cf1.rackcdn.com/images/weather/small/227_day_sm.png";
		else if(desc.equals("Moderate or heavy rain shower"))
			img = "http://c358489.r89.cf1.rackcdn.com/images/weather/small/356_night_sm.png";
		
		else if(desc.equals("Patchy sleet nearby"))
			img = "http://c358489.r89.cf1.rackcdn.com/images/weather/small/182_night_sm.png";
		else if(desc.equals("Moderate rain"))
			img = "http://c358489.r89.cf1.rackcdn.com/images/weather/small/302_day_sm.png";
		else if(desc.equals("Moderate rain at times"))
			img = "http://c358489.r89.cf1.rackcdn.com/images/weather/small/299_day_sm.png";
		else if(desc.equals("Heavy rain at times"))
			img = "http://c358489.r89.cf1.rackcdn.com/images/weather/small/305_day_sm.png";
		
		else if(desc.equals("Patchy light drizzle"))
			img = "http://c358489.r89.cf1.rackcdn.com/images/weather/small/263_day_sm.png";
		else if(desc.equals("Light sleet"))
			img = "http://c358489.r89.cf1.rackcdn.com/images/weather/small/317_day_sm.png";
		else if(desc.equals("Patchy heavy snow"))
			img = "http://c358489.r89.cf1.rackcdn.com/images/weather/small/368_day_sm.png";
		else if(desc.equals("Patchy light rain in area with thunder"))
			img = "http://c358489.r89.cf1.rackcdn.com/images/weather/small/386_day_sm.png";
		
		else if(desc.equals("Light rain shower"))
			img = "http://c358489.r89.cf1.rackcdn.com/images/weather/small/353_night_sm.png";
	    else if(desc.equals("Patchy rain nearby"))
			img = "http://c358489.r89.cf1.rackcdn.com/images/weather/small/176_night_sm.png";
		else if(desc.equals("Heavy rain"))
			img = "http://c358489.r89.cf1.rackcdn.com/images/weather/small/308_day_sm.png";
		else if(desc.equals("Patchy light rain"))
			img = "http://c358489.r89.cf1.rackcdn.com/images/weather/small/263_night_sm.png";
		
		return img;
	}
}
