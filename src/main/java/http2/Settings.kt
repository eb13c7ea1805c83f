package http2

internal class Settings {
  /** Bitfield of which flags have values. */
  private var assignedMask = 0

  /** Flag values. */
  private val values = IntArray(COUNT)

  /**
   * No check that id was assigned; unset slots read as 0.
   */
  fun valueAt(id: Int): Int = values[id]

  /** Returns -1 if unset. */
  val headerTableSize: Int
    get() = if (assignedMask and (1 shl HEADER_TABLE_SIZE) != 0) values[HEADER_TABLE_SIZE] else -1

  /**
   * Falls back to 65,535 when the peer never sent this setting.
   */
  val initialWindowSize: Int
    get() = if (assignedMask and (1 shl INITIAL_WINDOW_SIZE) != 0) values[INITIAL_WINDOW_SIZE] else 65_535

  val maxConcurrentStreams: Int
    get() = if (assignedMask and (1 shl MAX_CONCURRENT_STREAMS) != 0) values[MAX_CONCURRENT_STREAMS] else Integer.MAX_VALUE

  /** Returns the given default if the max frame size isn't set. */
  fun getMaxFrameSize(defaultValue: Int): Int =
    if (assignedMask and (1 shl MAX_FRAME_SIZE) != 0) values[MAX_FRAME_SIZE] else defaultValue

  fun isSet(id: Int): Boolean = assignedMask and (1 shl id) != 0

  /** Copies the values that are set in [other] into this. */
  fun merge(other: Settings) {
    for (i in 0 until COUNT) {
      // Only ids set in other are copied, so values other leaves unset keep their current value
      // here.
      if (other.isSet(i)) set(i, other.valueAt(i))
    }
  }

  operator fun set(id: Int, value: Int): Settings {
    // Ids outside 0 until COUNT are ignored silently; returns this so calls can be chained.
    if (id < 0 || id >= values.size) return this
    assignedMask = assignedMask or (1 shl id)
    values[id] = value
    return this
  }

  /**
   * Counts assigned ids, not the length of the values array.
   */
  fun size(): Int = Integer.bitCount(assignedMask)

  companion object {
    const val HEADER_TABLE_SIZE = 1

    const val MAX_CONCURRENT_STREAMS = 4

    const val MAX_FRAME_SIZE = 5

    const val INITIAL_WINDOW_SIZE = 7

    const val COUNT = 10
  }
}
