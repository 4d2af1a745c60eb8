/*
 * Turns a vehicle's LCDV base and attributes into a map from characteristic type to value by
 * running rule sets through registered resolvers, and pushes log events along the way. The public
 * resolve runs the normal rules, then the personalize rules if given. For each family, groups are
 * tried in order until every rule of one group passes; otherwise the family's default is used with
 * a warning, and with no default an error event is pushed. The result map and both log builders
 * are instance fields, so they accumulate across families, both rule sets and later calls on the
 * same instance.
 */
package fr.cynenex.scanmycar.lcdv;

import fr.cynenex.scanmycar.lcdv.resolvers.DDICarburantTypeResolver;
import fr.cynenex.scanmycar.lcdv.resolvers.DL6SystemescrResolver;
import fr.cynenex.scanmycar.lcdv.resolvers.DRCRecepteurRadioResolver;
import fr.cynenex.scanmycar.lcdv.resolvers.DRERefrigerationResolver;
import fr.cynenex.scanmycar.lcdv.resolvers.DRTRegulationClimatResolver;
import fr.cynenex.scanmycar.lcdv.resolvers.DXDChaineTractionResolver;
import fr.cynenex.scanmycar.lcdv.resolvers.DateModelResolver;
import fr.cynenex.scanmycar.lcdv.resolvers.DirectionResolver;
import fr.cynenex.scanmycar.lcdv.resolvers.FamilyResolver;
import fr.cynenex.scanmycar.lcdv.resolvers.MarqueResolver;
import fr.cynenex.scanmycar.lcdv.resolvers.ModelResolver;
import fr.cynenex.scanmycar.lcdv.resolvers.SilhouetteResolver;
import fr.cynenex.scanmycar.lcdv.resolvers.TransmissionResolver;
import fr.cynenex.scanmycar.model.VehicleLCDV;
import fr.cynenex.scanmycar.model.lcdv.LcdvInfo;
import fr.cynenex.scanmycar.model.lcdvrule.FamilyRule;
import fr.cynenex.scanmycar.model.lcdvrule.GroupRules;
import fr.cynenex.scanmycar.model.lcdvrule.LcdvRule;
import fr.cynenex.scanmycar.model.lcdvrule.Rule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LcdvRulesResolverService {

    /**
     * Keyed by each resolver's TypeRuleResolver name; testResolvers looks up rule.attribut here.
     */
    private Map<String , AbstractRuleResolver> resolversMap;
    /**
     * Group-rules log text. Fully matching groups append to it, but a defaulted family replaces it
     * with a builder holding only that family's entry.
     */
    private StringBuilder logEventGroupRulesValue;
    /**
     * Attribute log text, appended for fully matching groups and for every defaulted family; it is
     * never cleared.
     */
    private StringBuilder logEventAttributes;
    /**
     * A single map that both private resolve calls write into and return, so normal and
     * personalize results share one instance.
     */
    private Map<String, String> lcdvResolverResult;

    public LcdvRulesResolverService() {
        resolversMap = new HashMap<String , AbstractRuleResolver>();
        logEventGroupRulesValue = new StringBuilder();
        logEventAttributes = new StringBuilder();
        lcdvResolverResult = new LinkedHashMap<String, String>();

        MarqueResolver marqueResolver = new MarqueResolver();
        DateModelResolver dateModelResolver = new DateModelResolver();
        FamilyResolver familyResolver = new FamilyResolver();
        ModelResolver modelResolver = new ModelResolver();
        TransmissionResolver transmissionResolver = new TransmissionResolver();
        SilhouetteResolver silhouetteResolver = new SilhouetteResolver();
        DirectionResolver directionResolver = new DirectionResolver();
        DRCRecepteurRadioResolver drcRecepteurRadioResolver = new DRCRecepteurRadioResolver();
        DXDChaineTractionResolver dxdChaineTractionResolver = new DXDChaineTractionResolver();
        DDICarburantTypeResolver dDICarburantTypeResolver = new DDICarburantTypeResolver();
        DL6SystemescrResolver dl6SystemescrResolver = new DL6SystemescrResolver();
        DRTRegulationClimatResolver drtRegulationClimatResolver = new DRTRegulationClimatResolver();
        DRERefrigerationResolver dreRefrigerationResolver = new DRERefrigerationResolver();

        // Thirteen resolvers are registered; a later put under the same name would replace an
        // earlier one.
        resolversMap.put(marqueResolver.getTypeResolve().name(), marqueResolver);
        resolversMap.put(dateModelResolver.getTypeResolve().name(), dateModelResolver);
        resolversMap.put(familyResolver.getTypeResolve().name(), familyResolver);
        resolversMap.put(modelResolver.getTypeResolve().name(), modelResolver);
        resolversMap.put(transmissionResolver.getTypeResolve().name(), transmissionResolver);
        resolversMap.put(silhouetteResolver.getTypeResolve().name(), silhouetteResolver);
        resolversMap.put(directionResolver.getTypeResolve().name(), directionResolver);
        resolversMap.put(drcRecepteurRadioResolver.getTypeResolve().name(), drcRecepteurRadioResolver);
        resolversMap.put(dxdChaineTractionResolver.getTypeResolve().name(), dxdChaineTractionResolver);
        resolversMap.put(dDICarburantTypeResolver.getTypeResolve().name(), dDICarburantTypeResolver);
        resolversMap.put(dl6SystemescrResolver.getTypeResolve().name(), dl6SystemescrResolver);
        resolversMap.put(drtRegulationClimatResolver.getTypeResolve().name(), drtRegulationClimatResolver);
        resolversMap.put(dreRefrigerationResolver.getTypeResolve().name(), dreRefrigerationResolver);
    }

    /**
     * resolve personalize and normal rules
     *
     * @param lcdv                  : lcdv info
     * @param rule                  : lcdv rules for lcdv resolution
     * @param PersonnalizeRule      : lcdv rules for personalize resolution
     * @return lcdvResult
     */
    public LcdvResult resolve(VehicleLCDV lcdv, LcdvRule rule, LcdvRule PersonnalizeRule) {

        // Normal rules run first; rule must be non-null, because its familyRules field is read
        // unconditionally.
        LcdvResult result = resolve(lcdv, rule, false);

        if(PersonnalizeRule != null){
            // Personalize values land in the same map as the normal ones, because resultP wraps
            // the shared field.
            LcdvResult resultP = resolve(lcdv, PersonnalizeRule, true);

            // push event log success params
            List<String> personalizeResult = new ArrayList<>();
            // list type resolver for personalize
            if (PersonnalizeRule.familyRules != null) {
                for (FamilyRule familyRule : PersonnalizeRule.familyRules) {
                    personalizeResult.add(familyRule.type);
                }
            }
            // test si il existe tous les type resolver de personalize
            if (resultP.lcdvResolverResult.keySet().containsAll(personalizeResult)) {
                // The check sees normal and personalize entries together. When the personalize set
                // has no family rules, the list is empty, containsAll is true, and the success
                // event is still pushed.
                LcdvLogEventKey lcdvEventKey = LcdvLogEventKey.SCANMY_SUCCESS_PERSONALIZE;
                LcdvLogEventType logEventType = LcdvLogEventType.SCANMY_TYPE_SUCCESS_PERSONALIZE;

                // The success event reports the instance's accumulated map and log text, not only
                // the text from this call.
                LcdvLogEventService.getInstance().pushEvent(lcdvEventKey, logEventType,
                        lcdvResolverResult, logEventGroupRulesValue.toString(), logEventAttributes.toString(), lcdv.getLcdvData());
            }
            for (String key : resultP.lcdvResolverResult.keySet()) {
                result.lcdvResolverResult.put(key, resultP.lcdvResolverResult.get(key));
            }
        }
        return result;
    }


    /**
     * test resolve by value and return the resolver mapping
     *
     * @param lcdv              : lcdv info
     * @param lcdvRule          : lcdv rules for lcdv resolution
     * @param personalizeRule   : true to resolve personalize, false for normal resolution
     * @return lcdvResult
     */
    private LcdvResult resolve(VehicleLCDV lcdv, LcdvRule lcdvRule, boolean personalizeRule) {

        // A new LcdvInfo is built on each call from the vehicle's base and attributes, for the
        // resolvers to read.
        LcdvInfo lcdvInfo = new LcdvInfo();
        lcdvInfo.setLcdvBase(lcdv.getBase());
        lcdvInfo.setAttributs(lcdv.getAttributes());
        String lcdvData = lcdv.getLcdvData();

        Map<String, String> lcdvResolverResult = this.lcdvResolverResult;

        // With no family rules, the shared map is returned unchanged.
        if (lcdvRule.familyRules != null){
            boolean ruleResolved;

            for (FamilyRule family : lcdvRule.familyRules) {
                String lcdvResolverValue = null;
                ruleResolved = false;
                // testResult keeps the outcome of the last tested group, so the default branch
                // logs that group's value; with no groups it stays UNKNOWN. A null groupRules list
                // throws.
                LcdvRuleResult testResult = new LcdvRuleResult();
                // The first group whose rules all pass wins, and its configured value becomes the
                // family's value.
                for (GroupRules group : family.groupRules) {
                    testResult = testResolvers(lcdvInfo, group, lcdvResolverResult);
                    if (testResult.result) {
                        ruleResolved = true;
                        lcdvResolverValue = group.value;
                        break;
                    }
                }
                // Example: family type T with default D and last tested value 12 stores D, appends
                // "T:12;" to the attribute log, resets the group-rules log to just "T:12;", and
                // pushes a warning.
                if (!ruleResolved && family.defaultValue != null) {
                    lcdvResolverValue = family.defaultValue;
                    ruleResolved = true;
                    // warning, resolution foctionnement en dégrader, donc récuperation uniquement dans l'attributes log
                    logEventAttributes.append(family.type).append(":").append(testResult.value).append(";");
                    logEventGroupRulesValue = new StringBuilder().append(family.type).append(":").append(testResult.value).append(";");
                    // push event log warning params for select
                    LcdvLogEventKey lcdvEventKey = LcdvLogEventKey.SCANMY_WARNING_SELECTION;
                    LcdvLogEventType logEventType = LcdvLogEventType.SCANMY_TYPE_WARNING_SELECTION;
                    if (personalizeRule) {
                        // push event log warning params for personalize
                        lcdvEventKey = LcdvLogEventKey.SCANMY_WARNING_PERSONALIZE;
                        logEventType = LcdvLogEventType.SCANMY_TYPE_WARNING_PERSONALIZE;
                    }
                    // push warning log
                    LcdvLogEventService.getInstance().pushEvent(lcdvEventKey, logEventType,
                            lcdvResolverResult, logEventGroupRulesValue.toString(), logEventAttributes.toString(), lcdvData);
                }
                // resolution ok
                if (ruleResolved && lcdvResolverValue != null) {
                    // A later family with the same type overwrites the earlier value in the shared
                    // map.
                    lcdvResolverResult.put(family.type, lcdvResolverValue);
                }
                else {
                    // Reached when no group passed and there is no default, or when the passing
                    // group's value is null; the log text sent is whatever has accumulated so far.
                    LcdvLogEventKey lcdvEventKey = LcdvLogEventKey.SCANMY_ERROR_SELECTION;
                    // The event type comes from matching family.type against the type words of
                    // LcdvLogEventType, which falls back to the success-selection type when
                    // nothing matches.
                    LcdvLogEventType logEventType = LcdvLogEventType.getLogEventTypeByType(family.type);
                    if (personalizeRule) {
                        // push event log error params for personalize
                        lcdvEventKey = LcdvLogEventKey.SCANMY_ERROR_PERSONALIZE;
                        logEventType = LcdvLogEventType.SCANMY_TYPE_ERROR_PERSONALIZE;
                    }
                    // push error log
                    LcdvLogEventService.getInstance().pushEvent(lcdvEventKey, logEventType,
                            lcdvResolverResult, logEventGroupRulesValue.toString(), logEventAttributes.toString(), lcdvData);
                }
            }
        }

        // The result holds the shared map itself, not a copy, along with snapshots of the two log
        // strings.
        LcdvResult result = new LcdvResult();
        result.lcdvResolverResult = lcdvResolverResult;
        result.logEventAttributes = logEventAttributes.toString();
        result.logEventGroupRulesValue = logEventGroupRulesValue.toString();
        return result;
    }

    /**
     * A group passes only when every rule's resolver reports true. Each rule is routed by its
     * attribut, and an "attribut:value;" entry is collected for it. The returned object is the
     * last resolver's result with its flag replaced by the group verdict, or a default UNKNOWN
     * result when no rule was routed.
     */
    private LcdvRuleResult testResolvers(LcdvInfo lcdvInfo, GroupRules groupRules, Map<String, String> resolverReturns){

        LcdvRuleResult result = new LcdvRuleResult();
        StringBuilder elementAttributes = new StringBuilder();

        // rules size
        int RulesSize = groupRules.rules.size();
        // matchedRules number matched, getElementRules = current rule log entry
        int matchedRules = 0;
        String getElementRules = "";

        for (Rule rule : groupRules.rules) {
            // Rules without a registered resolver still count in RulesSize but can never match, so
            // any group containing one fails.
            if(resolversMap.containsKey(rule.attribut)){
                result = resolversMap.get(rule.attribut).test(lcdvInfo, rule, resolverReturns);
                if(result.result){
                    matchedRules+=1;
                }
                getElementRules = rule.attribut+":"+result.value+";";
                elementAttributes.append(getElementRules);
            }
        }
        // no effect
        if (RulesSize > 0 && matchedRules > 0 && !elementAttributes.toString().isEmpty())
            elementAttributes.toString().equals("");
        // An empty rules list gives 0 == 0, so such a group always passes. Only passing groups add
        // their entries to both log builders.
        if (RulesSize == matchedRules) {
            logEventAttributes.append(elementAttributes);
            logEventGroupRulesValue.append(elementAttributes);
        }
        result.result = RulesSize == matchedRules;
        return result;
    }


}
