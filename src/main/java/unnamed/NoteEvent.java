/*
 * Holds the edited note text in the public field note, which the getter and setter also reach.
 */
package unnamed;

/** Reply to `editNoteBooking`; also posted on the bus so open booking screens show the new note. */
public class NoteEvent extends BaseResponse {
    public String note;

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
