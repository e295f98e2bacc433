package kr.co.norsanex;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the pattern server's reply. Only the classes that an InfoVo and its pattern list are made
 * of are accepted, so a reply cannot make the app build objects of any other class.
 */
public class InfoVoInputStream extends ObjectInputStream {
	private static final List<String> CLASSES = Arrays.asList(InfoVo.class.getName(),
			PattenVo.class.getName(), ArrayList.class.getName(), byte[].class.getName());

	public InfoVoInputStream(InputStream in) throws IOException {
		super(in);
	}

	@Override
	protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
		if (!CLASSES.contains(desc.getName()))
			throw new InvalidClassException(desc.getName(), "not part of an InfoVo");
		return super.resolveClass(desc);
	}
}
