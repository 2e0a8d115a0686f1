/*
 * Schema and data updates for DOCUMENTO: one statement adds the NUM_TICKET column, the other fills
 * it for RC, RA and RR rows.
 */
package sistema.facturador.mybatis.mappers;

import org.apache.ibatis.annotations.Update;

public interface UpdateDBMap {

    @Update("ALTER TABLE DOCUMENTO ADD COLUMN NUM_TICKET VARCHAR(250)")
    public void alterTableDocumentoVerion21();

    /**
     * Keeps existing tickets; otherwise it strips the listed phrases and punctuation from
     * DES_OBSE.
     */
    @Update("update DOCUMENTO set NUM_TICKET=case when NUM_TICKET is not null then NUM_TICKET else trim(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(DES_OBSE,'Nro. Ticket:',''),'La transaccion',''),'aun se esta procesando',''),'El ticket',''),'no existe',''),',',''),'-',''),'.','')) end where TIP_DOCU in ('RC','RA','RR')")
    public void updateTableDocumentoNumTicket21();
}
