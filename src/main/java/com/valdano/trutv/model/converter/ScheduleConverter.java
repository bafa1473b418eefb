package com.valdano.trutv.model.converter;

import android.sax.Element;
import android.sax.ElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;

import com.valdano.trutv.model.DailySchedule;
import com.valdano.trutv.model.Schedule;
import com.valdano.trutv.model.ScheduleTimeBlock;
import com.valdano.trutv.util.TimeZoneUtils;
import com.lanvenix.http.Data;
import com.lanvenix.http.IDataConverter;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Holds parse state in fields and appends to one Schedule created with the instance, so each
 * instance should convert only one feed; a second call would add to the same Schedule.
 */
public class ScheduleConverter implements IDataConverter<Schedule> {

    private Schedule schedule = new Schedule();
    private DailySchedule dailySchedule;

    private String airDate;
    private int timeZoneOffset;

    private ScheduleTimeBlock scheduleTimeBlock;

    private String endTime;

    /**
     * SimpleDateFormat is not thread-safe; these shared instances tie the converter to one thread
     * at a time. Both parse in the device's default time zone.
     */
    SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
    SimpleDateFormat airDateformat = new SimpleDateFormat("MM/dd/yyyy");

    @Override
    public Schedule convert(Data data) throws Exception {

        // Gets the entire feed
        RootElement root = new RootElement("schedule");

        // Gets the secondary root (directly below the schedule)
        Element tBlock = root.getChild("tblock");

        // When a time block is found create a new ScheduleTimeBlock
        // When the end of the time block is found create timBlock is sent to be added.
        tBlock.setElementListener(new ElementListener() {

            @Override
            public void end() {
                // Fires at the close of each tblock, after all child callbacks have set fields on
                // the current block.
                addTimeBlock(scheduleTimeBlock);
            }

            @Override
            public void start(Attributes attributes) {
                scheduleTimeBlock = new ScheduleTimeBlock();
                // Cleared per block so an endTime from the previous block is never reused.
                endTime = null;
            }
        });

        Element airDate = tBlock.getChild("airDate");
        airDate.setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                // A new DailySchedule is started only when the airDate text changes, so
                // consecutive blocks with the same date share one day. The feed must therefore be
                // grouped by date.
                if (!body.equals(ScheduleConverter.this.airDate)) {
                    try {
                        // If the date cannot be parsed the previous offset is kept silently.
                        timeZoneOffset = TimeZoneUtils.calculateScheduleOffset(airDateformat.parse(body));
                    } catch (Exception e) {
                    }

                    dailySchedule = new DailySchedule();
                    schedule.addDailySchedule(dailySchedule);
                }

                ScheduleConverter.this.airDate = body;
            }
        });

        Element showTitle = tBlock.getChild("showTitle");
        showTitle.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                // These setters assume a tblock start has already created scheduleTimeBlock.
                scheduleTimeBlock.setShowTitle(body);
            }
        });

        Element showUrl = tBlock.getChild("showUrl");
        showUrl.setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                scheduleTimeBlock.setShowUrl(body);
            }
        });

        Element tvEpisodeTitle = tBlock.getChild("episodeTitle");
        tvEpisodeTitle.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                scheduleTimeBlock.setEpisodeTitle(body);
            }
        });

        Element tvEpisodeUrl = tBlock.getChild("episodeUrl");
        tvEpisodeUrl.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                scheduleTimeBlock.setEpisodeUrl(body);
            }
        });

        Element rating = tBlock.getChild("rating");
        rating.setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                scheduleTimeBlock.setRating(body);
            }
        });

        Element premier = tBlock.getChild("premier");
        premier.setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                scheduleTimeBlock.setPremier(body);
            }
        });

        Element sortDateTime = tBlock.getChild("sortDateTime");
        sortDateTime.setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {

                //
                // Set the start time using the offset.
                //
                Date sortDate = parseSortDate(body);
                scheduleTimeBlock.setStartTime(TimeZoneUtils.offsetDate(sortDate, timeZoneOffset));

                //
                // Set the end time using the offset; it is built from the feed's own start time,
                // whose clock the end time string shares, before the offset is applied.
                //
                scheduleTimeBlock.setEndTime(TimeZoneUtils.offsetDate(createEndTime(sortDate, endTime),
                                                        timeZoneOffset));
            }
        });

        Element endTime = tBlock.getChild("endTime");
        endTime.setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                ScheduleConverter.this.endTime = body;
            }
        });


        InputStream in = data.getInputStream();
        // The platform's SAX reader (android.util.Xml sits on native Expat); namespace-aware so
        // the elements keep the local names the listeners match on.
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(root.getContentHandler());
        reader.parse(new InputSource(in));

        return schedule;
    }

    /**
     * Tries full date-time first, then a date-only form; returns null if both fail.
     */
    private Date parseSortDate(String body) {

        Date date = null;

        try {
             date = format.parse(body);
        } catch (ParseException e) {
            try {
                date = airDateformat.parse(body);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
        }

        return date;
    }


    /**
     * Create the end time, it will be the hour and minute of the endTime string, but the date will be what the
     * startTime.date was before the call.
     *
     * @param startDate Date the time block start time.
     * @param endTimeStr String The end time.
     * @return Date a date instance with a date the same as the startDate, but the time will be the end time from the
     *         feed.
     */
    private Date createEndTime(Date startDate, String endTimeStr) {

        Date rtnDate = null;

        if (null != startDate) {

            // Only the hour and minute of the result are used; its date part is discarded.
            SimpleDateFormat eTFormat = new SimpleDateFormat("h:mm aa", Locale.US);
            try {
                Date endTime = eTFormat.parse(endTimeStr);

                // Get the hour and minute out of end time.
                int endHour = endTime.getHours();
                int endMinute = endTime.getMinutes();

                // Create a calendar instance
                Calendar calendar = Calendar.getInstance();

                // Set the time with startDate
                calendar.setTime(startDate);

                // Set the hour and minute
                calendar.set(Calendar.HOUR_OF_DAY, endHour);
                calendar.set(Calendar.MINUTE, endMinute);

                // Get the end time instance to compare with startTime instance;
                // The time block may be an over night block 11p-1a (approx).
                Date canidateEndTime = calendar.getTime();
                // For a block like 11:00 PM to 1:00 AM, the candidate 1:00 AM lands before the
                // start, so one day is added.
                if (canidateEndTime.before(startDate)) {
                    // This is next day, advance the day.
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                }

                rtnDate = calendar.getTime();

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return rtnDate;
    }

    private void addTimeBlock(ScheduleTimeBlock timeBlock) {
        // Paid programming blocks are dropped. This assumes every block has a showTitle and that
        // an airDate has already created dailySchedule.
        if (!timeBlock.getShowTitle().equalsIgnoreCase("paid programming")) {
            dailySchedule.addShow(timeBlock);
        }
    }
}
