package repast.simphony.data.analysis;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for Repast Simphony's plug-in output stream: it copies what a process wrote to the
 * console. The output is taken in when the stream is made, since the callers close the process's
 * stream right after start.
 */
public class PluginOutputStream {

	private final byte[] output;

	public PluginOutputStream(InputStream in) {
		byte[] read;
		try {
			read = in.readAllBytes();
		} catch (IOException e) {
			read = new byte[0];
		}
		this.output = read;
	}

	public void start() {
		System.out.write(output, 0, output.length);
		System.out.flush();
	}
}
