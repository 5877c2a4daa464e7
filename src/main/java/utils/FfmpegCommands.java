package utils;

import java.util.List;
import java.util.Locale;

/**
 * ffmpeg command lines. Paths are taken as they come: one holding spaces is already in double
 * quotes. Videos are size × size, the picture fitted in and padded.
 */
public class FfmpegCommands {
    private static final String H264 = " -c:v libx264 -preset ultrafast -pix_fmt yuv420p ";

    private static String fit(int size) {
        return String.format(Locale.US, "scale=%1$d:%1$d:force_original_aspect_ratio=decrease:eval=frame,pad=%1$d:%1$d:(ow-iw)/2:(oh-ih)/2:eval=frame,setsar=1", size);
    }

    public static String singleImageVideo(String image, String output, float seconds, int size) {
        return String.format(Locale.US, "-y -loop 1 -i %s -t %s -r 25 -vf %s", image, seconds, fit(size)) + H264 + output;
    }

    /**
     * Each image of the numbered inputs ("%d") shows for secondsPerImage and blends into the next
     * over transitionSeconds. The filters are kept across images of other sizes (-reinit_filter 0),
     * so that no frame is lost.
     */
    public static String slideshowVideo(float secondsPerImage, float transitionSeconds, String input, String output, int size) {
        return String.format(Locale.US, "-y -reinit_filter 0 -framerate %s -i %s -vf %s,fps=25,tmix=frames=%d",
                1 / secondsPerImage, input, fit(size), Math.max(1, Math.round(transitionSeconds * 25))) + H264 + output;
    }

    /** The song repeated to the video's length. */
    public static String mergeAudioLooped(String video, String audio, String output) {
        return "-y -i " + video + " -stream_loop -1 -i " + audio + " -map 0:v -map 1:a -c:v copy -c:a aac -shortest " + output;
    }

    /** The song cut to the video's length. */
    public static String mergeAudioTrimmed(String video, String audio, String output) {
        return "-y -i " + video + " -i " + audio + " -map 0:v -map 1:a -c:v copy -c:a aac -shortest " + output;
    }

    /** Burns the image (a frame or an effect), stretched to the video's size, over the video. */
    public static String burnOverlay(String video, String overlayImage, String output) {
        return "-y -i " + video + " -i " + overlayImage
                + " -filter_complex [1:v][0:v]scale2ref[ov][base];[base][ov]overlay=0:0[v] -map [v] -map 0:a? -c:a copy" + H264 + output;
    }

    /**
     * Joins the videos in order, each fitted in at 25 fps, with its sound in one format. A video
     * without sound has its length in ms in silentMs, and gets silence as long; the others have 0.
     */
    public static String mergeVideos(List<String> videos, long[] silentMs, String output, int size) {
        StringBuilder inputs = new StringBuilder(), filters = new StringBuilder(), segments = new StringBuilder();
        for (int i = 0; i < videos.size(); i++) {
            inputs.append(" -i ").append(videos.get(i));
            filters.append(String.format(Locale.US, "[%d:v]%s,fps=25[v%d];", i, fit(size), i)).append(silentMs[i] > 0
                    ? String.format(Locale.US, "anullsrc=r=44100:cl=stereo,atrim=duration=%.3f[a%d];", silentMs[i] / 1000.0, i)
                    : String.format(Locale.US, "[%d:a]aformat=sample_fmts=fltp:sample_rates=44100:channel_layouts=stereo[a%d];", i, i));
            segments.append(String.format(Locale.US, "[v%d][a%d]", i, i));
        }
        return "-y" + inputs + " -filter_complex " + filters + segments + "concat=n=" + videos.size()
                + ":v=1:a=1[v][a] -map [v] -map [a] -c:a aac" + H264 + output;
    }
}
