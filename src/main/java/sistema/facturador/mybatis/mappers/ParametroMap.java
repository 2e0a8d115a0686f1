/*
 * Declares the single PARAMETRO lookup that ParametroDao calls.
 */
package sistema.facturador.mybatis.mappers;

import java.util.List;

import org.apache.ibatis.annotations.Select;

import sistema.facturador.persistence.Parametro;

/**
 * MyBatis mappers over PARAMETRO.
 */
public interface ParametroMap {

    /**
     * The placeholders are bound from the properties of the argument and sent as JDBC parameters,
     * not pasted into the SQL.
     */
    @Select("SELECT * FROM PARAMETRO WHERE ID_PARA = #{id_para} AND COD_PARA = #{cod_para}")
    public List<Parametro> consultarParametroById(Parametro p);
}
