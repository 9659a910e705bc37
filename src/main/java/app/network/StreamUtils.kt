/*
 * Copies an InputStream into an OutputStream in fixed-size chunks until end of stream and returns
 * the byte count. copyAll, copyCount and readBytes add a default buffer, an Int-sized count and an
 * in-memory byte array on top of copyStream.
 */
package app.network

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

public object StreamUtils {

	@Throws(IOException::class)
	public fun copyStream(input: InputStream, output: OutputStream, buffer: ByteArray): Long {
		var count: Long = 0

		while (true) {
			// read may return fewer bytes than the buffer holds, so only the first n bytes are
			// written, and -1 marks end of stream.
			val n: Int = input.read(buffer)

			if (n == -1) {
				break
			}

			output.write(buffer, 0, n)
			count += n.toLong()
		}

		return count
	}

	@Throws(IOException::class)
	public fun copyAll(input: InputStream, output: OutputStream): Long {
		return copyBuffered(input, output, DEFAULT_BUFFER_SIZE)
	}

	@Throws(IOException::class)
	public fun readBytes(input: InputStream): ByteArray {
		ByteArrayOutputStream().use { out ->
			copyCount(input, out)
			return out.toByteArray()
		}
	}

	// Returns -1 when the copied byte count does not fit into an Int.
	@Throws(IOException::class)
	public fun copyCount(input: InputStream, output: OutputStream): Int {
		val count = copyAll(input, output)
		if (count > Int.MAX_VALUE) {
			return -1
		}

		return count.toInt()
	}

	@Throws(IOException::class)
	public fun copyBuffered(input: InputStream, output: OutputStream, bufferSize: Int): Long {
		val buffer = ByteArray(bufferSize)
		return copyStream(input, output, buffer)
	}

	@JvmField
	val EMPTY_BUFFER = ByteArray(0)

}
