package sistema.facturador.persistence;

/**
 * Clase para bandeja de comprobante
 */
public class Documento {

    /**
     * One DOCUMENTO row. Field names equal column names, so MyBatis maps them by name, and the
     * #{...} placeholders in the mappers refer to them. Renaming a field breaks those mappings.
     */
    private String num_ruc;
    private String tip_docu;
    private String num_docu;
    /**
     * Dates are kept as text. The insert passes them through strftime, so they must be in a form
     * SQLite can parse.
     */
    private String fec_carg;
    private String fec_gene;
    /**
     * The send job stores marker text here ("CDR" or "FECHA_ENVIO") rather than a date.
     */
    private String fec_envi;
    private String des_obse;
    /**
     * Key used in the WHERE clause of every update in DocumentoMap.
     */
    private String nom_arch;
    /**
     * Situation code. The send job picks rows in "02", handles "11" and "12" apart, and writes
     * "06" on failure.
     */
    private String ind_situ;
    private String tip_arch;
    /**
     * Digest from the send result; the job stores "" when none came back.
     */
    private String firm_digital;
    /**
     * Set only for RA, RC and RR documents, either from the send result or by the backfill from
     * des_obse.
     */
    private String num_ticket;

    /**
     * Get the value of num_ruc
     *
     * @return the value of num_ruc
     */
    public String getNum_ruc() {
        return num_ruc;
    }

    /**
     * Get the value of tip_docu
     *
     * @return the value of tip_docu
     */
    public String getTip_docu() {
        return tip_docu;
    }

    /**
     * Get the value of num_docu
     *
     * @return the value of num_docu
     */
    public String getNum_docu() {
        return num_docu;
    }

    /**
     * Get the value of fec_carg
     *
     * @return the value of fec_carg
     */
    public String getFec_carg() {
        return fec_carg;
    }

    /**
     * Get the value of fec_gene
     *
     * @return the value of fec_gene
     */
    public String getFec_gene() {
        return fec_gene;
    }

    /**
     * Get the value of fec_envi
     *
     * @return the value of fec_envi
     */
    public String getFec_envi() {
        return fec_envi;
    }

    /**
     * Get the value of des_obse
     *
     * @return the value of des_obse
     */
    public String getDes_obse() {
        return des_obse;
    }

    /**
     * Get the value of nom_arch
     *
     * @return the value of nom_arch
     */
    public String getNom_arch() {
        return nom_arch;
    }

    /**
     * Get the value of ind_situ
     *
     * @return the value of ind_situ
     */
    public String getInd_situ() {
        return ind_situ;
    }

    /**
     * Get the value of tip_arch
     *
     * @return the value of tip_arch
     */
    public String getTip_arch() {
        return tip_arch;
    }

    /**
     * Get the value of firm_digital
     *
     * @return the value of firm_digital
     */
    public String getFirm_digital() {
        return firm_digital;
    }

    public String getNum_ticket() {
        return num_ticket;
    }

    /**
     * Set the value of num_ruc
     *
     * @param num_ruc new value of num_ruc
     */
    public void setNum_ruc(String num_ruc) {
        this.num_ruc = num_ruc;
    }

    /**
     * Set the value of tip_docu
     *
     * @param tip_docu new value of tip_docu
     */
    public void setTip_docu(String tip_docu) {
        this.tip_docu = tip_docu;
    }

    /**
     * Set the value of num_docu
     *
     * @param num_docu new value of num_docu
     */
    public void setNum_docu(String num_docu) {
        this.num_docu = num_docu;
    }

    /**
     * Set the value of fec_carg
     *
     * @param fec_carg new value of fec_carg
     */
    public void setFec_carg(String fec_carg) {
        this.fec_carg = fec_carg;
    }

    /**
     * Set the value of fec_gene
     *
     * @param fec_gene new value of fec_gene
     */
    public void setFec_gene(String fec_gene) {
        this.fec_gene = fec_gene;
    }

    /**
     * Set the value of fec_envi
     *
     * @param fec_envi new value of fec_envi
     */
    public void setFec_envi(String fec_envi) {
        this.fec_envi = fec_envi;
    }

    /**
     * Set the value of des_obse
     *
     * @param des_obse new value of des_obse
     */
    public void setDes_obse(String des_obse) {
        this.des_obse = des_obse;
    }

    /**
     * Set the value of nom_arch
     *
     * @param nom_arch new value of nom_arch
     */
    public void setNom_arch(String nom_arch) {
        this.nom_arch = nom_arch;
    }

    /**
     * Set the value of ind_situ
     *
     * @param ind_situ new value of ind_situ
     */
    public void setInd_situ(String ind_situ) {
        this.ind_situ = ind_situ;
    }

    /**
     * Set the value of tip_arch
     *
     * @param tip_arch new value of tip_arch
     */
    public void setTip_arch(String tip_arch) {
        this.tip_arch = tip_arch;
    }

    /**
     * Set the value of firm_digital
     *
     * @param firm_digital new value of firm_digital
     */
    public void setFirm_digital(String firm_digital) {
        this.firm_digital = firm_digital;
    }

    public void setNum_ticket(String num_ticket) {
        this.num_ticket = num_ticket;
    }
}
