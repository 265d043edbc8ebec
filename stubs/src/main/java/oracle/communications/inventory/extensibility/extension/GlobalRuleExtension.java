// Stand-in for the inventory server API: the aspect that runs global extension rules around an extension point,
// written from the cartridge's hand-woven advice (the ajc$ accessors are what the woven code calls).
package oracle.communications.inventory.extensibility.extension;

import java.util.Map;

import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;
import oracle.communications.inventory.extensibility.extension.util.ExtensionRuleMediator;

import org.aspectj.lang.JoinPoint;

public abstract class GlobalRuleExtension {
    private static final Log log = LogFactory.getLog(GlobalRuleExtension.class);

    /**
     * The mediator for the join point, with the global rule sets that apply to it. The cartridge defines no
     * extension rule sets, so none applies and the advice runs the method body itself.
     */
    protected ExtensionRuleMediator configureMediator(JoinPoint joinPoint, JoinPoint.StaticPart enclosingStaticPart) {
        return new ExtensionRuleMediator(joinPoint, Map.of());
    }

    public static ExtensionRuleMediator ajc$inlineAccessMethod$oracle_communications_inventory_extensibility_extension_GlobalRuleExtension$oracle_communications_inventory_extensibility_extension_GlobalRuleExtension$configureMediator(
            GlobalRuleExtension aspect, JoinPoint joinPoint, JoinPoint.StaticPart enclosingStaticPart) {
        return aspect.configureMediator(joinPoint, enclosingStaticPart);
    }

    public static Log ajc$inlineAccessFieldGet$oracle_communications_inventory_extensibility_extension_GlobalRuleExtension$oracle_communications_inventory_extensibility_extension_GlobalRuleExtension$log() {
        return log;
    }
}
