/*
 * Stores one track's per-sample offsets, sizes, times and flags as parallel arrays, along with its
 * timescale and duration, and finds a flagged sample at or after a given time. The constructor
 * rejects arrays whose lengths differ and tags the last flags entry.
 */
package media.sampletable;

import androidx.media3.extractor.mp4.Track;

import media.util.Assertions;
import media.util.LogTags;

public final class SampleTable {
   public final Track format;
   public final long[] offsets;
   public final int[] sizes;
   public final int timescale;
   public final long[] timesUs;
   public final int[] flags;
   public final long durationUs;
   /**
    * Taken from offsets.length, which the constructor has checked equals the length of every other
    * array.
    */
   public final int sampleCount;

   public SampleTable(Track format, long[] offsets, int[] sizes, int timescale, long[] timesUs, int[] flags, long durationUs) {
      super();
      Assertions.checkArgument(sizes.length == timesUs.length);
      Assertions.checkArgument(offsets.length == timesUs.length);
      Assertions.checkArgument(flags.length == timesUs.length);
      this.format = format;
      this.offsets = offsets;
      this.sizes = sizes;
      this.timescale = timescale;
      this.timesUs = timesUs;
      this.flags = flags;
      this.durationUs = durationUs;
      this.sampleCount = offsets.length;
      if (flags.length > 0) {
         // Mark the last sample.
         int lastIndex = flags.length - 1;
         // ORs bit 29 into the caller's own array, because flags is stored without a copy.
         flags[lastIndex] |= 536870912;
      }
   }

   public final int findSyncSample(long slideUs) {
      long[] timesUs = this.timesUs;
      // Scans forward from the index LogTags.binarySearch returns until it finds an entry with bit
      // 0 set in flags, and gives -1 if none remains.
      int index = LogTags.binarySearch(timesUs, slideUs, true);

      while(index < timesUs.length) {
         if ((this.flags[index] & 1) != 0) {
            return index;
         }

         ++index;
      }

      return -1;
   }
}
