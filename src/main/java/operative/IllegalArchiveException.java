/*
 * Signals, by IUG's constructor, that the checked time fell outside the allowed window.
 */
package operative;

class IllegalArchiveException extends Exception {

    IllegalArchiveException() {
    }
    
}
