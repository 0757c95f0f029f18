/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2, not served): reads the track groups of an HLS master
 * playlist or a DASH manifest (video tracks, then audio tracks) and the media each track needs.
 */
package com.google.android.exoplayer2.offline;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.util.MimeTypes;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads manifests with regular expressions, not ExoPlayer's HLS and DASH parsers. For DASH it
 * keeps only representations whose tag is followed directly by a BaseURL, and it gives every one
 * the first default_KID in the text. Only audio/mp4 representations count as audio. For HLS it
 * keeps only audio media tags and the variant line after each stream tag. Video tracks always form
 * group 0 and audio tracks group 1, and media of an HLS track is read by fetching its playlist.
 */
final class Manifest {
    final String url;
    final boolean dash;
    final TrackGroupArray groups;
    final Object parsed;

    private Manifest(String url, boolean dash, TrackGroupArray groups, Object parsed) {
        this.url = url;
        this.dash = dash;
        this.groups = groups;
        this.parsed = parsed;
    }

    static String fetch(DefaultHttpDataSource source, String url) throws IOException {
        try (InputStream in = source.open(url)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String resolve(String base, String relative) {
        return URI.create(base).resolve(relative).toString();
    }

    private static String attr(String text, String name) {
        Matcher m = Pattern.compile("\\b" + name + "=\"?([^\",>\\s]+)").matcher(text);
        return m.find() ? m.group(1) : null;
    }

    private static int intAttr(String text, String name, int fallback) {
        String value = attr(text, name);
        return value == null ? fallback : Integer.parseInt(value);
    }

    static Manifest load(DefaultHttpDataSource source, String url, String mimeType) throws IOException {
        String text = fetch(source, url);
        List<Format> video = new ArrayList<>();
        List<Format> audio = new ArrayList<>();
        boolean dash = MimeTypes.APPLICATION_MPD.equals(mimeType) || text.contains("<MPD");
        if (dash) {
            String kid = attr(text, "cenc:default_KID");
            Matcher rep = Pattern.compile("<Representation([^>]*)>\\s*<BaseURL>([^<]+)</BaseURL>").matcher(text);
            while (rep.find()) {
                String a = rep.group(1);
                String mime = attr(a, "mimeType");
                Format format = new Format(attr(a, "id"), intAttr(a, "bandwidth", 0), mime,
                        intAttr(a, "width", 0), intAttr(a, "height", 0), resolve(url, rep.group(2)), kid);
                (MimeTypes.AUDIO_MP4.equals(mime) ? audio : video).add(format);
            }
        } else {
            String[] lines = text.split("\n");
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i].trim();
                if (line.startsWith("#EXT-X-MEDIA:") && line.contains("TYPE=AUDIO")) {
                    audio.add(new Format("aac_und_" + attr(line, "NAME"), intAttr(line, "BANDWIDTH", 128000), MimeTypes.AUDIO_MP4,
                            0, 0, resolve(url, attr(line, "URI")), null));
                } else if (line.startsWith("#EXT-X-STREAM-INF:") && i + 1 < lines.length) {
                    String resolution = attr(line, "RESOLUTION");
                    int width = resolution == null ? 0 : Integer.parseInt(resolution.split("x")[0]);
                    int height = resolution == null ? 0 : Integer.parseInt(resolution.split("x")[1]);
                    String variant = lines[++i].trim();
                    video.add(new Format(variant, intAttr(line, "BANDWIDTH", 0), "video/mp2t", width, height, resolve(url, variant), null));
                }
            }
        }
        if (video.isEmpty() && audio.isEmpty()) {
            throw new IOException("No track in the manifest " + url);
        }
        TrackGroupArray groups = new TrackGroupArray(new TrackGroup(video.toArray(new Format[0])), new TrackGroup(audio.toArray(new Format[0])));
        List<Format> all = new ArrayList<>(video);
        all.addAll(audio);
        Object parsed = dash ? new DashManifest(Collections.singletonList(new Period(all))) : text;
        return new Manifest(url, dash, groups, parsed);
    }

    /** The urls a track needs: the media file of a DASH representation, the playlist and segments of an HLS one. */
    List<String> mediaOf(DefaultHttpDataSource source, Format format) throws IOException {
        List<String> urls = new ArrayList<>();
        urls.add(format.uri);
        if (!dash) {
            for (String line : fetch(source, format.uri).split("\n")) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    urls.add(resolve(format.uri, line));
                }
            }
        }
        return urls;
    }
}
