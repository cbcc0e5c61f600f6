/*
 * Pairs a lateinit ShortArray of samples with a separate length counter.
 */
package app.data.buffer

class SampleBuffer {
    lateinit var samples: ShortArray
    var length = 0
}
