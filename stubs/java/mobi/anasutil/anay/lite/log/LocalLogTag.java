// Local stand-in for the anay-lite analytics SDK (mobi.anasutil.anay.lite.log.LocalLogTag): the log tag of a class.
package mobi.anasutil.anay.lite.log;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LocalLogTag {
    String value();
}
