package br.com.obnelia.tools.versiontracker.model.business.config;

import br.com.obnelia.batepapo.bean.config.version.VersionsConfigBean;
import br.com.obnelia.tools.config.AbstractConfigParserConfigurator;

public class VersionsConfigParserHandler extends AbstractConfigParserConfigurator<VersionsConfigBean> {

    public VersionsConfigParserHandler() {
        super(VersionsConfigBean.class);
    }

    @Override
    public String getConfigTag() {
        return "versions";
    }
}
