package SyviTra;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TDeserializer;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.TSerializer;

/**
 * Base of the Thrift structs: the members of libthrift's TBase that the structs do not hold
 * themselves, worked through each struct's own Fields lookup and its binary encoding.
 */
public abstract class ThriftStruct<T extends ThriftStruct<T, F>, F extends TFieldIdEnum> implements TBase<T, F>, RequestBase, ThriftResponse {

	/** Structs without required fields have nothing to check. */
	public void validate() throws TException {
	}

	/** Looks the id up through the struct's nested Fields class (its static findByThriftId). */
	@SuppressWarnings("unchecked")
	@Override
	public F fieldForId(int fieldId) {
		for (Class<?> c : getClass().getDeclaredClasses()) {
			if (TFieldIdEnum.class.isAssignableFrom(c)) {
				try {
					java.lang.reflect.Method find = c.getDeclaredMethod("findByThriftId", int.class);
					find.setAccessible(true);
					return (F) find.invoke(null, fieldId);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return null;
	}

	/** A field is set when it holds a value; primitive fields always count as set here. */
	@Override
	public boolean isSet(F field) {
		return getFieldValue(field) != null;
	}

	/** Copies through the binary encoding into a new instance made with the no-argument constructor. */
	@SuppressWarnings("unchecked")
	@Override
	public T deepCopy() {
		try {
			java.lang.reflect.Constructor<?> make = getClass().getDeclaredConstructor();
			make.setAccessible(true);
			T copy = (T) make.newInstance();
			new TDeserializer().deserialize(copy, new TSerializer().serialize(this));
			return copy;
		} catch (ReflectiveOperationException | TException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Orders structs by their binary encodings. */
	@Override
	public int compareTo(T other) {
		try {
			return TBaseHelper.compareTo(new TSerializer().serialize(this), new TSerializer().serialize(other));
		} catch (TException e) {
			throw new IllegalStateException(e);
		}
	}
}
