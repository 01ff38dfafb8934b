/*
 * Stand-in for the TV device (not part of the program): its media framework as far as reading a
 * video file's header goes. Robolectric's MediaMetadataRetriever and MediaExtractor read nothing from
 * a file; these read the file's MP4/QuickTime header with metadata-extractor (width, height, duration,
 * the video track's format) when a file is opened, and answer from it. A file with no such header
 * (not a video) gets no answers, as a device's retriever finds none.
 * Given to the TV session by its @Config(shadows = ...).
 */
package tv;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.mov.QuickTimeDirectory;
import com.drew.metadata.mov.media.QuickTimeVideoDirectory;
import com.drew.metadata.mp4.Mp4Directory;
import com.drew.metadata.mp4.media.Mp4VideoDirectory;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

public final class StandInMedia {
  private StandInMedia() {}

  /** The video track's format read from the file's header (mime, width, height, duration in µs); null without one. */
  private static MediaFormat videoFormat(String path) {
    try {
      Metadata metadata = ImageMetadataReader.readMetadata(new File(path));
      Directory movie = metadata.getFirstDirectoryOfType(Mp4Directory.class);
      if (movie == null) movie = metadata.getFirstDirectoryOfType(QuickTimeDirectory.class);
      Directory video = metadata.getFirstDirectoryOfType(Mp4VideoDirectory.class);
      // The video track's width, height and compression tags: MP4's, else QuickTime's.
      int[] tags = {Mp4VideoDirectory.TAG_WIDTH, Mp4VideoDirectory.TAG_HEIGHT, Mp4VideoDirectory.TAG_COMPRESSION_TYPE};
      if (video == null) {
        video = metadata.getFirstDirectoryOfType(QuickTimeVideoDirectory.class);
        tags = new int[] {QuickTimeVideoDirectory.TAG_WIDTH, QuickTimeVideoDirectory.TAG_HEIGHT, QuickTimeVideoDirectory.TAG_COMPRESSION_TYPE};
      }
      if (movie == null || video == null) return null;
      String codec = video.getString(tags[2]);
      MediaFormat format = MediaFormat.createVideoFormat(codec != null && codec.startsWith("H.264") ? MediaFormat.MIMETYPE_VIDEO_AVC
          : codec != null && codec.startsWith("H.265") ? MediaFormat.MIMETYPE_VIDEO_HEVC : "video/unknown", video.getInt(tags[0]), video.getInt(tags[1]));
      // The movie header's duration is in units of its time scale (MP4 and QuickTime share these tags).
      format.setLong(MediaFormat.KEY_DURATION, movie.getLong(Mp4Directory.TAG_DURATION) * 1_000_000 / movie.getLong(Mp4Directory.TAG_TIME_SCALE));
      return format;
    } catch (Exception noVideo) {
      return null;
    }
  }

  @Implements(MediaMetadataRetriever.class)
  public static class Retriever extends ShadowMediaMetadataRetriever {
    @Implementation
    @Override
    protected void setDataSource(String path) {
      MediaFormat video = videoFormat(path);
      if (video != null) {
        addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(video.getInteger(MediaFormat.KEY_WIDTH)));
        addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(video.getInteger(MediaFormat.KEY_HEIGHT)));
        addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(video.getLong(MediaFormat.KEY_DURATION) / 1000));
      }
      super.setDataSource(path);
    }
  }

  @Implements(MediaExtractor.class)
  public static class Extractor extends ShadowMediaExtractor {
    @Implementation
    @Override
    protected void setDataSource(String path) {
      MediaFormat video = videoFormat(path);
      if (video != null) addTrack(DataSource.toDataSource(path), video, new byte[0]);
      super.setDataSource(path);
    }
  }
}
