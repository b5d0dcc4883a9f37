/*
 * Declares a two-method contract for decoding a BinaryBitmap, guided by a hint map, into a ZXing
 * Result, plus a reset call.
 */
package unnamed;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;

import java.util.Map;

public interface ConfigResolver {

    Result resolve(BinaryBitmap image, Map<DecodeHintType,?> hints)
            throws NotFoundException, ChecksumException, FormatException;

    void reset();

}
