/*
 * Static helpers shared across the service: date and number formatting, MD5 hashing, directory
 * creation and file locking, HTML text with link handling, package-manager provider queries,
 * process launching, theme colors, RecyclerView scroll save and restore, and a per-class singleton
 * registry. State shared across calls sits in static fields, each used under its own lock. The
 * date formatter and scratch Date are taken in that order by formatDate, the number formats are
 * cached per locale, one lock object orders file-lock setup, and one map records registered
 * singletons. The pair from getRecyclerScroll is the input setRecyclerScroll expects, and the
 * shell overloads all end in Runtime.exec.
 */
package com.dradano.server.library.service;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.Formatter;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradano.server.library.R;
import com.dradano.server.library.service.text.LinkHandler;
import com.dradano.server.library.service.text.URLSpanWithHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileLock;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.IOUtils;

@SuppressWarnings("CanBeFinal")
public class Utils {

    /**
     * Monitor that lets only one thread at a time create and lock a file inside lock.
     */
    private static final Object lockFile = new Object();

    /**
     * SimpleDateFormat keeps mutable state, so every format and parse goes through a synchronized
     * block on this instance; Locale.US fixes the digits whatever the device locale is.
     */
    @SuppressLint("ConstantLocale")
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.US
    );
    /**
     * Scratch Date reused by formatDate so no new Date is made per call; it is only mutated while
     * its own monitor is held.
     */
    private static final Date DATE_TEMP = new Date();
    /**
     * Per-locale cache of number formats with grouping turned off, filled lazily by format(long).
     */
    @SuppressLint("UseSparseArrays")
    private static final Map<Locale, NumberFormat> formatsNumber =
            new HashMap<>();

    /**
     * Registry of classes already given an instance through forceSingleton.
     */
    private static final Map<Class, Object> singletons =
            new HashMap<>();

    /**
     * DATE_FORMAT is shared, so it is used under its own lock.
     */
    public static String format(Date date) {
        synchronized (DATE_FORMAT) {
            return DATE_FORMAT.format(date);
        }
    }

    public static String formatDate(long value) {
        String result;
        synchronized (DATE_TEMP) {
            // Both monitors are held here, DATE_TEMP first and DATE_FORMAT inside format, so no
            // other thread can reset the scratch date before it is printed.
            DATE_TEMP.setTime(value);
            result = format(DATE_TEMP);
        }
        return result;
    }

    /**
     * Reads the "yyyy-MM-dd HH:mm:ss" layout and returns epoch milliseconds; text that does not
     * match throws ParseException.
     */
    public static long parseDate(String value) throws ParseException {
        synchronized (DATE_FORMAT) {
            return DATE_FORMAT.parse(value).getTime();
        }
    }

    public static String format(long value) {
        Locale locale = Locale.getDefault();
        // The cache and its formatters are shared, so they are used under the cache's lock; a
        // locale seen for the first time creates and stores one formatter for it.
        synchronized (formatsNumber) {
            if (!formatsNumber.containsKey(locale)) {
                NumberFormat format = (NumberFormat) NumberFormat.getNumberInstance(locale).clone();
                // With grouping off, 1234567 prints as "1234567" and not "1,234,567" in a US
                // locale.
                format.setGroupingUsed(false);
                formatsNumber.put(locale, format);
            }
            return formatsNumber.get(locale).format(value);
        }
    }

    public static String formatSize(Context context, long size) {
        return Formatter.formatShortFileSize(context, size);
    }

    /**
     * MD5 of the text, returned as 32 lowercase hex digits.
     */
    public static String hash(String message) {
        return new String(Hex.encodeHex(DigestUtils.md5(message)));
    }

    /**
     * Streams the file through MD5; a read or open failure is rethrown unchecked, so callers get
     * no checked exception.
     */
    public static String hash(File file) {
        String hash;
        try (InputStream inputStream = new FileInputStream(file)) {
            hash = new String(Hex.encodeHex(DigestUtils.md5(inputStream)));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return hash;
    }

    /**
     * The canWrite flag alone is not relied on: a temporary file is actually created and deleted,
     * and any IOException while doing so reports the directory as not writable.
     */
    public static boolean canWriteToDirectory(File directory) {
        if (directory == null || !directory.canWrite()) {
            return false;
        }
        try {
            //noinspection ResultOfMethodCallIgnored
            File.createTempFile(".temp", "lock", directory).delete();
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    @SuppressWarnings("Deprecated")
    public static Spanned fromHtml(String source) {
        // Before API 24 only the one-argument form exists; from 24 on, FROM_HTML_MODE_LEGACY is
        // passed explicitly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Html.fromHtml(source);
        } else {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        }
    }

    public static SpannableString fromHtml(String source, int flags, LinkHandler linkHandler) {
        Spanned spanned = Utils.fromHtml(source);
        // Links from HTML anchor tags are read from the parsed text before Linkify runs on the
        // copy, then attached again wrapped with the handler at their original positions. Links
        // that Linkify finds in plain text keep plain URLSpans and do not get the handler.
        URLSpan[] spans = spanned.getSpans(0, spanned.length(), URLSpan.class);
        SpannableString spannable = new SpannableString(spanned);
        Linkify.addLinks(spannable, flags);
        for (URLSpan span : spans) {
            spannable.setSpan(new URLSpanWithHandler(span, linkHandler), spanned.getSpanStart(span), spanned.getSpanEnd(span), 0);
        }
        return spannable;
    }

    /**
     * Processes the directories in order and stops at the first failure, leaving earlier ones
     * created.
     */
    public static void createDirectories(File... directories) throws IOException {
        for (File directory: directories) {
            createDirectory(directory);
        }
    }

    public static File createDirectory(File directory) throws IOException {
        // An existing directory passes untouched; mkdirs also creates missing parents, and a path
        // that exists as a regular file fails with IOException.
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("Cannot create directory: " + directory.getAbsolutePath());
        }
        return directory;
    }

    /**
     * Creates the parent directory and the file when missing, then takes a shared lock over the
     * whole file. A FileInputStream is used because a shared lock needs a readable channel. On
     * success the stream stays open, and the caller owns the returned lock and its channel. Any
     * failure inside, including tryLock finding the region unavailable, ends in the IOException
     * below.
     */
    public static FileLock lock(File file) throws IOException {
        FileInputStream input = null;
        try {
            synchronized (lockFile) {
                File directory = file.getParentFile();
                if (directory != null) {
                    createDirectory(directory);
                }
                if (!file.isFile() && !file.createNewFile()) {
                    throw new IOException("Cannot create file: " + file);
                }
                input = new FileInputStream(file);
                // Position 0 with length Long.MAX_VALUE covers the file however large it grows;
                // true asks for a shared lock, so other shared holders are not blocked.
                FileLock lock = input.getChannel().tryLock(
                        0,
                        Long.MAX_VALUE,
                        true
                );
                if (lock.isValid()) {
                    return lock;
                }
                lock.release();
            }
        } catch (Throwable ignored) {
        }
        // Closing the stream also closes its channel when no lock was kept.
        IOUtils.closeQuietly(input);
        throw new IOException("Cannot lock file: " + file);
    }


    /**
     * Scans every installed package with its provider meta-data and keeps only providers whose
     * meta-data bundle contains the key; packages or providers without meta-data are skipped.
     */
    public static List<ProviderInfo> getProvidersWithMetadata(Context context, String key) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_META_DATA | PackageManager.GET_PROVIDERS);
        List<ProviderInfo> providers = new ArrayList<>();
        for (PackageInfo info: packages) {
            if (info.providers != null) {
                for (ProviderInfo provider: info.providers) {
                    if (provider != null && provider.metaData != null && provider.metaData.containsKey(key)) {
                        providers.add(provider);
                    }
                }
            }
        }
        return providers;
    }

    /**
     * Maps each matching provider's package name to a display string, for example
     * "com.example\n(Example)", or only the package name when the label is empty. Several matching
     * providers in one package collapse into one entry.
     */
    public static Map<String, String> getApplicationsWithProviderMetadata(Context context, String key) {
        PackageManager pm = context.getPackageManager();
        List<ProviderInfo> providers = getProvidersWithMetadata(context, key);
        Map<String, String> applications = new HashMap<>();
        for (ProviderInfo provider: providers) {
            StringBuilder nameApplication = new StringBuilder(provider.applicationInfo.packageName);
            CharSequence nameLoaded = provider.applicationInfo.loadLabel(pm);
            if (nameLoaded.length() > 0) {
                nameApplication.append("\n(").append(nameLoaded).append(")");
            }
            applications.put(provider.applicationInfo.packageName, nameApplication.toString());
        }
        return applications;
    }

    /**
     * Looks through this app's own declared providers for the one whose class name equals the
     * runtime class of the given provider and returns its authority; returns null when none
     * matches or the package lookup fails.
     */
    static String getProviderAuthority(Context context, ContentProvider provider) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getApplicationInfo().packageName, PackageManager.GET_PROVIDERS
            );
            String name = provider.getClass().getName();
            for (ProviderInfo pr: pi.providers) {
                if (pr.name.equals(name)) {
                    return pr.authority;
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return null;
    }

    public static boolean isRtl(Context context) {
        return context.getResources().getBoolean(R.bool.is_rtl);
    }

    public static boolean isChromeOS(Context context) {
        return context.getPackageManager().hasSystemFeature("org.chromium.arc.device_management");
    }

    public static Process shell(
            List<String> commands,
            List<String> variables,
            File directoryCurrent
    ) throws IOException {
        return shell(
                commands.toArray(new String[0]), variables.toArray(new String[0]),
                directoryCurrent
        );
    }

    /**
     * When the variables array is non-null, the child gets only those variables, so an empty array
     * starts it with an empty environment.
     */
    public static Process shell(
            String[] commands,
            String[] variables,
            File directoryCurrent
    ) throws IOException {
        return Runtime.getRuntime().exec(commands, variables, directoryCurrent);
    }

    public static Process shell(File binary, List<String> arguments) throws IOException {
        return shell(binary, arguments.toArray(new String[0]));
    }

    /**
     * Runs the binary by absolute path, with its own directory as the working directory, and
     * passes an empty variable list, so the child gets no inherited environment.
     */
    public static Process shell(File binary, String... arguments) throws IOException {
        List<String> commands = new LinkedList<>();
        commands.add(binary.getAbsolutePath());
        Collections.addAll(commands, arguments);
        return shell(commands, new ArrayList<>(), binary.getParentFile());
    }

    /**
     * Unlike the other overloads, the child inherits this process's environment and working
     * directory.
     */
    public static Process shell(String... commands) throws IOException {
        return Runtime.getRuntime().exec(commands);
    }

    public static boolean objectsEqual(Object expected, Object actual) {
        // Both null counts as equal; otherwise expected.equals decides, so a null expected with a
        // non-null actual is false.
        return expected == actual || (expected != null && expected.equals(actual));
    }

    @SuppressLint("InlinedApi")
    public static int getThemeAccentColor(Context context, @ColorRes int defaultResource) {
        return getThemeColor(context, android.R.attr.colorAccent, defaultResource, "colorAccent");
    }

    @ColorInt
    public static int getThemeColor(
            Context context,
            @AttrRes int resource,
            @ColorRes int defaultResource,
            String name
    ) {
        // Below API 21 the passed attribute id is replaced by the attribute of that name in the
        // app's own package; a missing name or an unknown attribute gives 0, which falls through
        // to the default color.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            resource = name != null && !name.isEmpty()
                    ? context.getResources().getIdentifier(
                            name,
                            "attr",
                            context.getPackageName()
                    )
                    : 0;
        }
        return getThemeColor(context, resource, defaultResource);
    }

    @ColorInt
    public static int getThemeColor(
            Context context,
            @AttrRes int resource,
            @ColorRes int defaultResource
    ) {
        if (resource != 0) {
            TypedValue color = new TypedValue();
            // resolveRefs is true, so a reference to a color resource is followed and data holds
            // the final ARGB value.
            if (context.getTheme().resolveAttribute(resource, color, true)) {
                return color.data;
            }
        }
        return ContextCompat.getColor(context, defaultResource);
    }

    /**
     * Expects the pair from getRecyclerScroll, {position, offset}; layouts other than
     * LinearLayoutManager are left unchanged.
     */
    public static void setRecyclerScroll(RecyclerView recyclerView, int[] scroll) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(scroll[0], scroll[1]);
        }
    }

    /**
     * Records the first visible position and how far the first child's top sits below the top
     * padding. For example, a child top of 40 with 16 padding gives offset 24, which
     * setRecyclerScroll passes back to scrollToPositionWithOffset. A null view or a non-linear
     * layout gives {0, 0}.
     */
    public static int[] getRecyclerScroll(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView == null ? null :
                recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            View firstView = layoutManager.getChildAt(0);
            return new int[] {
                    ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition(),
                    firstView != null ? firstView.getTop() - recyclerView.getPaddingTop() : 0
            };
        }
        return new int[] {0, 0};
    }

    public static CharSequence toUpperCase(CharSequence text) {
        CharSequence result;
        if (text == null) {
            result = null;
        } else {
            // Upper-cases with the default locale; spans of a Spanned input are copied onto the
            // new text at their original start and end, and plain input returns a String.
            String textFiltered = text.toString().toUpperCase();
            if (text instanceof Spanned) {
                Spanned spannedText = (Spanned) text;
                Object[] spans = spannedText.getSpans(0, spannedText.length(), Object.class);
                SpannableString spannable = new SpannableString(textFiltered);
                for (Object span: spans) {
                    spannable.setSpan(
                            span,
                            spannedText.getSpanStart(span),
                            spannedText.getSpanEnd(span),
                            0
                    );
                }
                result = spannable;
            } else {
                result = textFiltered;
            }
        }
        return result;
    }

    /**
     * Records the first instance registered for a class; any later call for the same class throws,
     * and the registry is never cleared here.
     */
    public static <T> void forceSingleton(Class<T> clazz, T instance) {
        synchronized (singletons) {
            if (singletons.containsKey(clazz)) {
                throw new RuntimeException(
                        "Only single instance is allowed of " + clazz.getName()
                );
            }
            singletons.put(clazz, instance);
        }
    }

    /**
     * Orders files by name only, with case-sensitive String.compareTo, so "B.txt" sorts before
     * "a.txt".
     */
    public static Comparator<File> COMPARATOR_FILE =
            (first, second) -> first.getName().compareTo(second.getName());

}
