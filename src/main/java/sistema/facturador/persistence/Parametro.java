/*
 * A plain bean for one PARAMETRO row. It serves both as the filter of the lookup and as the result
 * type, so a filter bean and a result bean look alike.
 */
package sistema.facturador.persistence;

/**
 * Clase para parametros del sistema
 */
public class Parametro {

    /**
     * One PARAMETRO row. Field names equal column names, so MyBatis maps them by name.
     */
    private String id_para;
    /**
     * The #{id_para} and #{cod_para} bindings in ParametroMap match these property names, so
     * renaming either property breaks the lookup.
     */
    private String cod_para;
    /**
     * Only result rows fill val_para; the lookup never reads it, so a value set on a filter bean
     * has no effect.
     */
    private String val_para;

    /**
     * Get the value of id_para
     *
     * @return the value of id_para
     */
    public String getId_para() {
        return id_para;
    }

    /**
     * Get the value of cod_para
     *
     * @return the value of cod_para
     */
    public String getCod_para() {
        return cod_para;
    }

    /**
     * Get the value of val_para
     *
     * @return the value of val_para
     */
    public String getVal_para() {
        return val_para;
    }

    /**
     * Set the value of id_para
     *
     * @param id_para new value of id_para
     */
    public void setId_para(String id_para) {
        this.id_para = id_para;
    }

    /**
     * Set the value of cod_para
     *
     * @param cod_para new value of cod_para
     */
    public void setCod_para(String cod_para) {
        this.cod_para = cod_para;
    }

    /**
     * Set the value of val_para
     *
     * @param val_para new value of val_para
     */
    public void setVal_para(String val_para) {
        this.val_para = val_para;
    }
}
