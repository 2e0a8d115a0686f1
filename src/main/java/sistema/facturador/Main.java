/*
 * Starts the back end in two phases: iniciar brings up the Weld CDI container and prepares the
 * database through a MyBatis session, then main hands that container to a Quartz scheduler that
 * runs EnviarComprobanteJob again and again. The SqlSessionFactory, UpdateDBDao and every job
 * instance all come from the one container. iniciar finishes before the scheduler starts, so no
 * job runs before the tables exist. The tests call iniciar alone to get the same prepared
 * container without the scheduler.
 */
package sistema.facturador;

import java.io.IOException;

import org.apache.ibatis.io.Resources;
import org.apache.ibatis.jdbc.ScriptRunner;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.jboss.weld.environment.se.Weld;
import org.jboss.weld.environment.se.WeldContainer;
import org.quartz.JobBuilder;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.TriggerBuilder;
import org.quartz.impl.StdSchedulerFactory;

import sistema.facturador.dao.UpdateDBDao;
import sistema.facturador.job.EnviarComprobanteJob;

/**
 * Inicia el back end: contenedor CDI, base de datos y envio automatico de comprobantes
 */
public class Main {

    /**
     * Seconds between two runs of EnviarComprobanteJob.
     */
    private static final int SEGUNDOS_ENVIO = 30;

    public static void main(String[] args) throws IOException, SchedulerException {
        WeldContainer contenedor = iniciar();
        Scheduler scheduler = StdSchedulerFactory.getDefaultScheduler();
        // Quartz's own factory would leave the job's @Inject fields null
        scheduler.setJobFactory((bundle, s) -> contenedor.select(bundle.getJobDetail().getJobClass()).get());
        // startNow makes the first run immediate; after that the job runs every SEGUNDOS_ENVIO
        // seconds with no end, so at 0, 30, 60 s and so on.
        scheduler.scheduleJob(JobBuilder.newJob(EnviarComprobanteJob.class).build(),
                TriggerBuilder.newTrigger().startNow().withSchedule(SimpleScheduleBuilder.repeatSecondlyForever(SEGUNDOS_ENVIO)).build());
        // The scheduler's threads keep the program running until it is stopped
        scheduler.start();
    }

    /**
     * Starts the CDI container, creates the tables that are missing and applies the database
     * changes, the alter before the ticket backfill.
     */
    public static WeldContainer iniciar() throws IOException {
        WeldContainer contenedor = new Weld().initialize();
        try (SqlSession sesion = contenedor.select(SqlSessionFactory.class).get().openSession()) {
            ScriptRunner script = new ScriptRunner(sesion.getConnection());
            // A null log writer stops ScriptRunner from echoing each statement of the script to
            // standard output.
            script.setLogWriter(null);
            // esquema.sql is read from the classpath, and its statements run on the session's
            // connection before the session is closed.
            script.runScript(Resources.getResourceAsReader("esquema.sql"));
        }
        UpdateDBDao updateDBDao = contenedor.select(UpdateDBDao.class).get();
        updateDBDao.aplicarCambiosDB("alterTableDocumentoVerion21");
        updateDBDao.aplicarCambiosDB("updateTableDocumentoNumTicket21");
        return contenedor;
    }
}
