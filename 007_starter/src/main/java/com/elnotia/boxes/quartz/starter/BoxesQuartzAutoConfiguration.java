/*
 * Sets up a Quartz scheduler in the Spring context when the property spring.boxes.quartz.enabled
 * is "true". The scheduler is given a job factory that autowires each new job instance. A
 * management bean wraps the started scheduler. A runner bean, made only when a JQuartzIFace bean
 * exists, schedules the stored tasks at startup. The bean methods call one another directly, and
 * in a @Configuration class those calls return the container's single instance.
 */
package com.elnotia.boxes.quartz.starter;

import com.elnotia.boxes.quartz.starter.quartz.JQuartzIFace;
import com.elnotia.boxes.quartz.starter.quartz.JQuartzManage;
import com.elnotia.boxes.quartz.starter.quartz.JQuartzRunner;

import org.quartz.Scheduler;
import org.quartz.spi.TriggerFiredBundle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.quartz.AdaptableJobFactory;
import org.springframework.scheduling.quartz.SchedulerFactoryBean;

@Configuration
@EnableScheduling
@EnableConfigurationProperties({BoxesQuartzProperties.class})
public class BoxesQuartzAutoConfiguration {
    private static final Logger log = LoggerFactory.getLogger(BoxesQuartzAutoConfiguration.class);

    @Autowired
    private ApplicationContext applicationContext;

    @Bean
    @ConditionalOnProperty(prefix = "spring.boxes.quartz", value = "enabled", havingValue = "true")
    public QuartzJobFactory quartzJobFactory() {
        return new QuartzJobFactory();
    }

    @Bean
    @ConditionalOnProperty(prefix = "spring.boxes.quartz", value = "enabled", havingValue = "true")
    public Scheduler scheduler() throws Exception {
        SchedulerFactoryBean factoryBean = new SchedulerFactoryBean();
        // Jobs are built by the autowiring factory, so fields such as JQuartzExecution's
        // application context are filled in.
        factoryBean.setJobFactory(quartzJobFactory());
        // The factory bean is created with new rather than registered with the container, so it
        // must be initialised by hand; until this call it holds no scheduler.
        factoryBean.afterPropertiesSet();
        Scheduler scheduler = factoryBean.getScheduler();
        // The scheduler is started here for the same reason, because the container never runs the
        // factory bean's lifecycle; triggers fire only after start.
        scheduler.start();
        return scheduler;
    }

    @Bean
    @ConditionalOnProperty(prefix = "spring.boxes.quartz", value = "enabled", havingValue = "true")
    public JQuartzManage jQuartzManage() throws Exception {
        return new JQuartzManage(scheduler());
    }

    /**
     * 定时任务执行器
     * @return JQuartzRunner
     */
    @Bean
    @ConditionalOnBean(value = {JQuartzIFace.class})
    @ConditionalOnProperty(prefix = "spring.boxes.quartz", value = "enabled", havingValue = "true")
    public JQuartzRunner jQuartzRunner() throws Exception {
        // The bean is looked up by type, so more than one JQuartzIFace bean makes this lookup
        // fail.
        JQuartzIFace jQuartzIFace = applicationContext.getBean(JQuartzIFace.class);
        log.info("[BoxesQuartz] init.");
        return new JQuartzRunner(jQuartzIFace, jQuartzManage());
    }

    // An inner class that the container registers as a bean, which is why its field can be
    // autowired.
    public class QuartzJobFactory extends AdaptableJobFactory {

        @Autowired
        private AutowireCapableBeanFactory capableBeanFactory;

        @Override
        protected Object createJobInstance(TriggerFiredBundle bundle) throws Exception {
            // 调用父类的方法
            Object jobInstance = super.createJobInstance(bundle);
            // The instance Quartz creates gets its @Autowired fields filled here; without this,
            // JQuartzExecution would find no context and throw.
            capableBeanFactory.autowireBean(jobInstance);
            return jobInstance;
        }
    }
}
