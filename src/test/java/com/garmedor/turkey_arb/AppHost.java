package com.garmedor.turkey_arb;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;
import androidx.work.impl.WorkManagerImpl;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

/**
 * The host's part under Robolectric: what a device does for the app that Robolectric does not.
 */
public final class AppHost {
    private static final TimeZone ZONE = TimeZone.getDefault();

    private AppHost() {
    }

    /**
     * Creates the manifest's providers, as a new process does, with none of a former run's state,
     * and lets the media player play what it is given, as a device's does.
     */
    public static void startProcess() {
        TimeZone.setDefault(ZONE);
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        Robolectric.setupContentProvider(PicassoProvider.class, "com.garmedor.turkey_arb.com.squareup.picasso");
        Robolectric.setupContentProvider(InitializationProvider.class, "com.garmedor.turkey_arb.androidx-startup");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    /** Installs the speech engine, with Turkish and English voices. */
    public static void installSpeechEngine() {
        ShadowTextToSpeech.addLanguageAvailability(new Locale("tr", "TR"));
        ShadowTextToSpeech.addLanguageAvailability(new Locale("tr"));
        ShadowTextToSpeech.addVoice(new Voice("tr-TR-female", new Locale("tr", "TR"), Voice.QUALITY_HIGH, Voice.LATENCY_NORMAL, false, null));
        ShadowTextToSpeech.addVoice(new Voice("tr-TR-male", new Locale("tr", "TR"), Voice.QUALITY_HIGH, Voice.LATENCY_NORMAL, false, null));
        ShadowTextToSpeech.addVoice(new Voice("en-US-female", Locale.US, Voice.QUALITY_HIGH, Voice.LATENCY_NORMAL, false, null));
    }

    /** The engine has bound the app's last TextToSpeech and reports it ready. */
    public static TextToSpeech speechReady() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return tts;
    }

    /** Sets the local time of day, to the minute, by moving the default time zone: every clock agrees. */
    public static void setTimeOfDay(int hour, int minute) {
        long dayMinutes = 24 * 60;
        long now = System.currentTimeMillis() / 60_000 % dayMinutes;
        long offset = Math.floorMod(hour * 60 + minute - now, dayMinutes);
        offset = offset > dayMinutes / 2 ? offset - dayMinutes : offset;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
    }

    /** Runs the action while the stand-in server lacks one of its files (a path under stubs/server/data). */
    public static void withoutServerFile(String path, Action action) throws Exception {
        Path file = Paths.get("stubs/server/data", path);
        Path aside = Paths.get("target", file.getFileName() + ".aside");
        Files.move(file, aside, StandardCopyOption.REPLACE_EXISTING);
        try {
            action.run();
        } finally {
            Files.move(aside, file);
        }
    }

    /** What a test does while a server file is missing. */
    public interface Action {
        void run() throws Exception;
    }

    /** Runs the main looper, where network replies arrive, until the condition holds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the categories page's slides, or the ad that stands in for them. */
    public static void waitForSlides(Activity main) {
        waitFor("the slides or the ad", () -> main.findViewById(R.id.native_ad_container).getVisibility() == View.VISIBLE
                || ((ViewPager2) main.findViewById(R.id.viewPager)).getAdapter() != null);
    }

    /** Starts the activity that an intent names, as the system does. */
    public static <T extends Activity> T launch(Intent intent) {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) ReflectionHelpers.loadClass(AppHost.class.getClassLoader(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The alarms set for a receiver. */
    public static List<ScheduledAlarm> alarmsFor(Class<?> receiver) {
        List<ScheduledAlarm> alarms = new ArrayList<>();
        for (ScheduledAlarm alarm : shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (receiver.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                alarms.add(alarm);
            }
        }
        return alarms;
    }

    /** The alarm goes off: the system broadcasts its intent. */
    public static void fire(ScheduledAlarm alarm) {
        try {
            alarm.operation.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page that a pager shows. */
    public static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shows");
    }

    /** The texts that the screen shows, in order. */
    public static String screen(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(text.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
