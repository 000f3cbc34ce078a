/*
 * Stand-in for com.liumapp.workable.converter.factory.CommonConverterManager (workable-converter, not served):
 * converts with jodconverter-local's LocalConverter through one LocalOfficeManager that drives the installed
 * LibreOffice (found by jodconverter, or set by the system property workable.converter.office-home), started on
 * first use and stopped when the JVM ends.
 */
package com.liumapp.workable.converter.factory;

import com.liumapp.workable.converter.core.ConvertPattern;

import org.jodconverter.LocalConverter;
import org.jodconverter.office.LocalOfficeManager;
import org.jodconverter.office.OfficeException;
import org.jodconverter.office.OfficeManager;
import org.jodconverter.office.OfficeUtils;

public class CommonConverterManager {

    public static final String OFFICE_HOME = "workable.converter.office-home";

    private static CommonConverterManager instance;

    private final OfficeManager officeManager;

    private CommonConverterManager(OfficeManager officeManager) {
        this.officeManager = officeManager;
    }

    public static synchronized CommonConverterManager getInstance() throws OfficeException {
        if (null == instance) {
            LocalOfficeManager.Builder builder = LocalOfficeManager.builder();
            String officeHome = System.getProperty(OFFICE_HOME);
            if (null != officeHome && !officeHome.trim().isEmpty()) {
                builder.officeHome(officeHome.trim());
            }
            OfficeManager officeManager = builder.build();
            officeManager.start();
            Runtime.getRuntime().addShutdownHook(new Thread(() -> OfficeUtils.stopQuietly(officeManager)));
            instance = new CommonConverterManager(officeManager);
        }
        return instance;
    }

    public boolean convert(ConvertPattern pattern) throws OfficeException {
        LocalConverter.make(officeManager)
                .convert(pattern.getSrcStream()).as(pattern.getSrcFormat())
                .to(pattern.getDestStream()).as(pattern.getDestFormat())
                .execute();
        return true;
    }
}
