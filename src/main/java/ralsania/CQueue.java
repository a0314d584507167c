/*
 * Uses a Vector as a first-in, first-out queue: elements are appended with Vector's methods, and
 * NextElement reads the one at index 0, removing it by default.
 */
package ralsania;

import java.util.Vector;

public class CQueue extends Vector
{

        private String strError = "";
        private boolean bTimedout = false;

        /**
         * On an empty queue, firstElement throws NoSuchElementException.
         */
        public synchronized Object NextElement(boolean bRemove)
        {
                Object object = firstElement();

                if (bRemove)
                {
                        removeElementAt(0);
                }

                return object;
        }

        public synchronized Object NextElement()
        {
                return NextElement(true);
        }

}
