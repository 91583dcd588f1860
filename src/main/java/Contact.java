/** Telefon kitobidagi bitta yozuv. */
public final class Contact {

    public String name;
    public String number;
    public int type;
    public int quickDial;
    public String homePhone;
    public String address;
    public String email;
    public String website;
    public String icq;
    public String notes;

    /**
     * The constructor delegates to update, so a new contact and an edited one get their fields set
     * by the same code.
     */
    public Contact(String name, String number, int type, int quickDial, String homePhone,
            String address, String email, String website, String icq, String notes) {
        update(name, number, type, quickDial, homePhone, address, email, website, icq, notes);
    }

    /**
     * Overwrites all ten fields at once with the given values, storing nulls and any numbers
     * exactly as passed without checks; an edit must therefore supply every field, including the
     * ones it keeps unchanged.
     */
    public final void update(String name, String number, int type, int quickDial, String homePhone,
            String address, String email, String website, String icq, String notes) {
        this.name = name;
        this.number = number;
        this.type = type;
        this.quickDial = quickDial;
        this.homePhone = homePhone;
        this.address = address;
        this.email = email;
        this.website = website;
        this.icq = icq;
        this.notes = notes;
    }
}
