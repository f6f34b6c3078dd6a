/*
 * Reads and writes tagged fields in an Android Parcel. When writing, p opens a field with a size
 * slot and the field id, and a, which the next p calls, fills that slot with the byte length from
 * the slot to the current position; the typed write methods put the data in between. When reading,
 * i walks those headers from cursor j, skipping whole fields by their stored size until it reaches
 * the wanted id, so the typed read methods start at that field's data. b opens a nested instance
 * over the same parcel and the same method and class maps.
 */
package c.n;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import app.text.TextBuilder;

import java.lang.reflect.Method;

public class b_2 extends a_2 {
    public final Parcel  e;
    public final int     g;
    public final int     f;
    public int           j = 0;
    public final String  h;
    public int           k = -1;
    /**
     * Maps each written field id to the position of its size slot, so a can patch that slot once
     * the field's data is written.
     */
    public final SparseIntArray d_4 = new SparseIntArray();
    public int           i = -1;

    public b_2(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(),
            "",
            new c.d.a_2<String, Method>(),
            new c.d.a_2<String, Method>(),
            new c.d.a_2<String, Class>());
    }

    public b_2(
        Parcel parcel,
        int startPos, int dataEnd,
        String prefix,
        c.d.a_2<String, Method> readMethods,
        c.d.a_2<String, Method> writeMethods,
        c.d.a_2<String, Class>  classes)
    {
        super(readMethods, writeMethods, classes);
        this.e = parcel;
        this.f = startPos;
        this.g = dataEnd;
        // The read cursor starts at the first field header.
        this.j = startPos;
        this.h = prefix;
    }

    @Override
    public a_2 b() {
        // The child starts at the current position and ends where this reader's next field begins;
        // while nothing has been read (j still equals f), it takes the whole range up to g.
        return new b_2(
            e,
            e.dataPosition(),
            j == f ? g : j,
            TextBuilder.appendPair(new StringBuilder(), h, "  "),
            this.a, this.b, this.c);
    }

    @Override
    public void p(int fieldId) {
        a();
        i = fieldId;
        d_4.put(fieldId, e.dataPosition());
        // Placeholder size, overwritten by a once the field's data is in place.
        e.writeInt(0);
        e.writeInt(fieldId);
    }

    @Override
    public void a() {
        if (i >= 0) {
            // write out field size
            int pos = d_4.get(i);
            int endPos = e.dataPosition();
            e.setDataPosition(pos);
            // The stored size includes the 8-byte header: a slot at 8 with one int of data ends at
            // 20, so 12 is written, and a reader that adds 12 to 8 lands on the next header.
            e.writeInt(endPos - pos);
            e.setDataPosition(endPos);
        }
    }

    @Override
    public boolean f()  { return e.readInt() != 0; }
    @Override
    public void q(boolean value)  { e.writeInt(value ? 1 : 0); }

    @Override
    public byte[] g() {
        int len = e.readInt();
        // A length of -1, which r writes for null, gives null.
        if (len < 0) return null;
        byte[] value = new byte[len];
        e.readByteArray(value);
        return value;
    }

    @Override
    public void r(byte[] value) {
        if (value != null) {
            e.writeInt(value.length);
            e.writeByteArray(value);
        }
        else e.writeInt(-1);
    }

    @Override
    public CharSequence h() { return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(e);}
    @Override
    public void s(CharSequence value) { TextUtils.writeToParcel(value, e, 0); }

    @Override
    public boolean i(int fieldId) {
        while (j < g) {
            if (k == fieldId) break;
            if (String.valueOf(k).compareTo(String.valueOf(fieldId)) > 0) return false;
            e.setDataPosition(j);
            int fieldLen = e.readInt();
            k = e.readInt();
            // Advances past the whole field, while the parcel stays just after the id, at this
            // field's data.
            j += fieldLen;
        }
        return k == fieldId;
    }

    @Override
    public int j() {
        return e.readInt();
    }

    @Override
    public void t(int value) {
        e.writeInt(value);
    }

    @Override
    public <T extends Parcelable> T l() {
        // Resolves the Parcelable's class with this class's loader.
        return e.readParcelable(b_2.class.getClassLoader());
    }

    @Override
    public void u(Parcelable value) {
        e.writeParcelable(value, 0);
    }

    @Override
    public String n() {
        return e.readString();
    }

    @Override
    public void v(String value) {
        e.writeString(value);
    }
}
