/*
 * MyBatis annotation mapper for the DOCUMENTO table: queries by key, situation or file name, an
 * insert, updates keyed by NOM_ARCH and a full delete, each binding #{...} names to the matching
 * Documento properties.
 */
package sistema.facturador.mybatis.mappers;

import java.util.List;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

import sistema.facturador.persistence.Documento;

public interface DocumentoMap {

    //Consultar Bandeja de Comprobantes
    @Select("SELECT * FROM DOCUMENTO WHERE NUM_RUC = #{num_ruc} AND TIP_DOCU = #{tip_docu} AND NUM_DOCU = #{num_docu}")
    public List<Documento> consultarBandejaPorId(Documento b);

    /**
     * Returns every row; the parameter is not referenced by the SQL.
     */
    @Select("SELECT * FROM DOCUMENTO")
    public List<Documento> consultarBandeja(Documento b);

    @Select("SELECT * FROM DOCUMENTO WHERE IND_SITU = #{ind_situ}")
    public List<Documento> consultarBandejaPorSituacion(Documento b);

    /**
     * Same filter as consultarBandejaPorSituacion, narrowed to document types 09 and 31.
     */
    @Select("SELECT * FROM DOCUMENTO WHERE IND_SITU = #{ind_situ} AND TIP_DOCU IN ('09','31')")
    public List<Documento> consultarBandejaPorSituacionGre(Documento b);

    /**
     * The three dates pass through SQLite strftime as day/month/year text; a value strftime cannot
     * parse is stored as NULL.
     */
    @Insert("INSERT INTO DOCUMENTO (NUM_RUC,TIP_DOCU,NUM_DOCU,FEC_CARG,FEC_GENE,FEC_ENVI,DES_OBSE,NOM_ARCH,IND_SITU,TIP_ARCH) VALUES "
            + "(#{num_ruc},#{tip_docu},#{num_docu},strftime('%d/%m/%Y',#{fec_carg}),strftime('%d/%m/%Y',#{fec_gene}),strftime('%d/%m/%Y',#{fec_envi}),#{des_obse},#{nom_arch},#{ind_situ},#{tip_arch})")
    public void insertarBandeja(Documento b);

    /**
     * Returns 0, not null, when no row has that file name.
     */
    @Select("SELECT COUNT(1) FROM DOCUMENTO WHERE NOM_ARCH = #{nom_arch}")
    public Integer contarBandejaPorNomArch(Documento b);

    @Select("SELECT * FROM DOCUMENTO WHERE NOM_ARCH = #{nom_arch}")
    public List<Documento> consultarBandejaPorNomArch(Documento b);

    /**
     * Every update below matches on NOM_ARCH, so all rows sharing a file name change together.
     */
    @Update("UPDATE DOCUMENTO SET IND_SITU = #{ind_situ}, DES_OBSE = #{des_obse}, FIRM_DIGITAL = #{firm_digital}  WHERE NOM_ARCH = #{nom_arch}")
    public void actualizarBandejaArchivo(Documento b);

    @Update("UPDATE DOCUMENTO SET IND_SITU = #{ind_situ}, DES_OBSE = #{des_obse}, FEC_GENE = strftime('%d/%m/%Y %H:%M:%S',#{fec_gene}), FEC_ENVI = strftime('%d/%m/%Y %H:%M','-') WHERE NOM_ARCH = #{nom_arch}")
    public void actualizarBandejaGenerar(Documento b);

    @Update("UPDATE DOCUMENTO SET IND_SITU = #{ind_situ}, DES_OBSE = #{des_obse}, FEC_ENVI = strftime('%d/%m/%Y %H:%M:%S',#{fec_envi}) WHERE NOM_ARCH = #{nom_arch}")
    public void actualizarBandejaEnviar(Documento b);

    /**
     * Removes all rows regardless of the argument.
     */
    @Delete("DELETE FROM DOCUMENTO")
    public void eliminarBandeja(Documento b);

    @Update("UPDATE DOCUMENTO SET NUM_TICKET = #{num_ticket} WHERE NOM_ARCH = #{nom_arch}")
    public void actualizarBandejaArchivoNumeroTicket(Documento b);

    /**
     * Like actualizarBandejaArchivoNumeroTicket, but it also overwrites situation and observation.
     */
    @Update("UPDATE DOCUMENTO SET NUM_TICKET = #{num_ticket}, IND_SITU= #{ind_situ}, DES_OBSE= #{des_obse} WHERE NOM_ARCH = #{nom_arch}")
    public void actualizarBandejaArchivoNumeroTicketArchivo(Documento b);
}
