/*
 * Connects the maintenance feature to a back-office service (BOUserService), local DAOs, shared
 * preferences and an EventBus. Remote calls pass anonymous service callbacks that either forward
 * results straight to the caller's callback or first validate the response with
 * FailureHandler.checkNoError and write to a DAO before reporting. Private mapping functions turn
 * GetMaintenanceInfo and OperationForfait payloads into trees of MaintenanceBO, MaintenanceStepBO,
 * TechnicalCheckBO, OperationBO and PackageBO objects. Car-data and new-trip events come in over
 * the bus and go to listener lambdas stored earlier, so a listener must be set and registerBus
 * called before those events can reach anyone.
 */
package com.peldeto.mym.maintenance.framework.datasources.impl

import android.content.Context

import com.base.domain.entities.ResultEvent
import com.peldeto.bouser.mym.bo.AbstractMaintenanceBO
import com.peldeto.bouser.mym.bo.MaintenanceBO
import com.peldeto.bouser.mym.bo.MaintenanceOperationBO
import com.peldeto.bouser.mym.bo.MaintenanceStepBO
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.bouser.mym.bo.PackageBO
import com.peldeto.bouser.mym.bo.TechnicalCheckBO
import com.peldeto.bouser.mym.callback.maintenance.MaintenanceOVCallback
import com.peldeto.bouser.mym.callback.maintenance.MaintenanceOperationCallback
import com.peldeto.bouser.mym.callback.maintenance.MaintenancePCDCallback
import com.peldeto.bouser.mym.callback.maintenance.RemoveMaintenanceCallback
import com.peldeto.bouser.mym.callback.maintenance.UpdateMaintenanceCallback
import com.peldeto.bouser.mym.event.BOGetVehicleMaintenanceInfoErrorEvent
import com.peldeto.bouser.mym.event.BOMaintenanceInfoOVErrorEvent
import com.peldeto.bouser.mym.event.BOReloadOperationsErrorEvent
import com.peldeto.bouser.mym.event.BOReloadOperationsSuccessEvent
import com.peldeto.bouser.mym.event.BORemoveMaintenancePerformedErrorEvent
import com.peldeto.bouser.mym.event.BOSendCarDataErrorEvent
import com.peldeto.bouser.mym.event.BOSendCarDataSuccessEvent
import com.peldeto.bouser.mym.event.BOUpdateMaintenancePerformedErrorEvent
import com.peldeto.bouser.mym.impl.service.BOUserService
import com.peldeto.bouser.mym.impl.service.FailureHandler
import com.peldeto.bouser.mym.rest.mapping.BOResponse
import com.peldeto.bouser.mym.rest.mapping.Control
import com.peldeto.bouser.mym.rest.mapping.GetMaintenanceInfo
import com.peldeto.bouser.mym.rest.mapping.MaintenanceInfoOV
import com.peldeto.bouser.mym.rest.mapping.OperationForfait
import com.peldeto.bouser.mym.rest.mapping.SimpleResponse
import com.peldeto.mmx.car.protocol.icarprotocol.event.CarProtocolNewTripsEvent
import com.peldeto.mym.maintenance.data.datasources.MaintenanceInfoDataSource
import com.peldeto.mym.maintenance.domain.dao.MaintenanceStepDAO
import com.peldeto.mym.maintenance.domain.dao.OperationDAO
import com.peldeto.mym.maintenance.domain.dao.PackageDAO
import com.peldeto.mym.maintenance.domain.dao.TechnicalCheckDAO
import com.peldeto.mym.maintenance.domain.entities.MaintenanceRequestData
import com.peldeto.mym.maintenance.framework.callback.MaintenanceOVRepoCallback
import com.peldeto.mym.maintenance.framework.callback.MaintenanceOperationRepoCallback
import com.peldeto.mym.maintenance.framework.callback.MaintenancePCDRepoCallback
import com.peldeto.mym.maintenance.framework.callback.RemoveMaintenanceRepoCallback
import com.peldeto.mym.maintenance.framework.callback.UpdateMaintenancePerformedDataFetchCallback
import com.peldeto.mym.maintenance.utils.MaintenanceConstants
import com.peldeto.mym.utilities.SharedPreferencesHelper

import de.greenrobot.event.EventBus

import java.util.ArrayList
import java.util.Date

import retrofit2.Response

/**
 * The bus goes only to the MaintenanceInfoDataSource superclass, which does the registering;
 * boUserService is a var, so the service used by later calls can be replaced after construction.
 */
class MaintenanceInfoDataSourceImpl(val context: Context,
                                    var boUserService: BOUserService,
                                    bus: EventBus,
                                    val packageDAO: PackageDAO,
                                    val maintenanceStepDAO: MaintenanceStepDAO,
                                    val technicalCheckDAO: TechnicalCheckDAO,
                                    val operationDAO: OperationDAO
) : MaintenanceInfoDataSource(bus) {

    /**
     * Set by fetchSendDataCarNotification and called by both send-car-data handlers; while it is
     * null those events are dropped without notice.
     */
    private var carEventListener: ((ResultEvent<BOSendCarDataSuccessEvent>) -> Unit)? = null
    /**
     * Set by fetchNewTrip, which also accepts null and so can clear it; new-trip events are
     * dropped while it is null.
     */
    private var newTripListener: ((ResultEvent<CarProtocolNewTripsEvent>) -> Unit)? = null

    /**
     * A null requestData makes no call, and the callback never fires; a null mileage throws a
     * NullPointerException at the !! before any request is made.
     */
    override fun getMaintenance(requestData: MaintenanceRequestData?, maintenancePCDRepoCallback: MaintenancePCDRepoCallback) {
        requestData?.let {
            boUserService.getMaintenancePCDApiCall(requestData.email, requestData.vin, requestData.rrdi,
                    requestData.mileage!!, requestData.dateInfo,
                    requestData.maintenanceDays, requestData.maintenanceMileage,
                    requestData.maintenancePassed, requestData.dealerSitegeo, object : MaintenancePCDCallback {
                // Passed on without the FailureHandler check that getMaintenanceOV applies, so the
                // repository has to check the response itself.
                override fun getMaintenancePCDSuccess(response: Response<BOResponse<GetMaintenanceInfo>>) {
                    maintenancePCDRepoCallback.getMaintenancePCDSuccess(response)
                }

                // The incoming error event is discarded and a new one is built from the request's
                // vin, so the caller learns which car failed but not the service's own error
                // details.
                override fun getMaintenancePCDError(boMaintenancePCDError: BOGetVehicleMaintenanceInfoErrorEvent) {
                    maintenancePCDRepoCallback.getMaintenancePCDError(BOGetVehicleMaintenanceInfoErrorEvent(requestData.vin))
                }
            })
        }
    }

    /**
     * Returns without calling the service or the callback when requestData or its mileage is null;
     * the mileage is converted to Long for the OV call.
     */
    override fun getMaintenanceOV(requestData: MaintenanceRequestData?, maintenanceOVRepoCallback: MaintenanceOVRepoCallback) {
        requestData?.let {
            requestData.mileage?.toLong()?.let {
                boUserService.getMaintenanceOVApiCall(requestData.email, requestData.vin, it,
                        requestData.dateInfo, requestData.maintenanceDays, requestData.maintenanceMileage,
                        requestData.maintenancePassed, object : MaintenanceOVCallback {
                    override fun getMaintenanceOVSuccess(response: Response<BOResponse<MaintenanceInfoOV>>) {

                        var ov: MaintenanceInfoOV? = null

                        // block stays null when the body is absent; only a true result from
                        // checkNoError leads to the payload being read.
                        val block  = response.body()?.let { bo ->
                            FailureHandler.checkNoError(response.isSuccessful(), bo, response.errorBody(),
                                    BOMaintenanceInfoOVErrorEvent())
                        }

                        if (block != null && block) {
                            response.body()?.let {bo->
                                ov = bo.getSuccess()
                            }
                            // When the check passes but there is no success payload, the error
                            // callback fires.
                            if (ov != null) {
                                // Registration date and interventions are stored before the
                                // success callback fires, so data read back from
                                // maintenanceStepDAO inside that callback already includes them.
                                maintenanceStepDAO.insertOV(requestData.email,
                                        requestData.vin, ov!!.getRegistrationDate(), ov!!.getInterventions())

                                maintenanceOVRepoCallback.getMaintenanceOVSuccess(ov!!)
                            } else {
                                maintenanceOVRepoCallback.getMaintenanceOVError(BOMaintenanceInfoOVErrorEvent())
                            }
                        } else {
                            // Covers both a missing body and a failed check; a new, empty error
                            // event is sent rather than the one given to checkNoError.
                            maintenanceOVRepoCallback.getMaintenanceOVError(BOMaintenanceInfoOVErrorEvent())
                        }
                    }

                    override fun getMaintenanceOVError(boMaintenanceOVError: BOMaintenanceInfoOVErrorEvent) {
                        maintenanceOVRepoCallback.getMaintenanceOVError(boMaintenanceOVError)
                    }
                })
            }
        }
    }

    /**
     * store decides whether the fetched operations are written to operationDAO and timestamped;
     * with store false the call only reports success or failure.
     */
    override fun getOperations(email: String, vin: String, dealerSitegeo: String, store: Boolean, maintenanceOperationRepoCallback: MaintenanceOperationRepoCallback) {
        boUserService.getOperationAPICall(email, dealerSitegeo, vin, store, object : MaintenanceOperationCallback {
            override fun getMaintenanceOperationSuccess(response: Response<BOResponse<OperationForfait>>) {
                // A missing body leaves block null, which is reported through the error callback.
                val block  = response.body()?.let { bo ->
                    FailureHandler.checkNoError(response.isSuccessful(), bo,
                        response.errorBody(), BOReloadOperationsErrorEvent(vin))
                }

                // block != true treats null (no body) the same as false (failed check).
                if (block != true) {
                    maintenanceOperationRepoCallback.getMaintenanceError(BOReloadOperationsErrorEvent(vin))
                } else {
                    val data = response.body()?.getSuccess()
                    var operations: List<OperationBO>? = null

                    // A null success payload leaves operations null, so nothing is stored, yet
                    // success is still reported below.
                    if (data != null) operations = toOperationBOList(data)

                    if (store) {
                        // The timestamp is written under the name "getOperations" even when
                        // operations is null and nothing gets inserted.
                        setDateLastUpdateForCar("getOperations", vin)
                        operations?.let {
                            operationDAO.insertForPackagesOrInterventions(email,
                                    vin, it)
                        }
                    }
                    // The event is built with no arguments, so with store true the operations
                    // reach the caller only through operationDAO.
                    val event = BOReloadOperationsSuccessEvent()
                    maintenanceOperationRepoCallback.getMaintenanceOperationSuccess(event)
                }
            }

            override fun getMaintenanceError(operationErrorEvent: BOReloadOperationsErrorEvent) {
                maintenanceOperationRepoCallback.getMaintenanceError(operationErrorEvent)
            }
        })
    }

    /**
     * Pure pass-through: both outcomes go to the repository callback unchanged.
     */
    override fun removeMaintenance(email: String, vin: String, stepBO: AbstractMaintenanceBO, type: String, callback: RemoveMaintenanceRepoCallback) {
        boUserService.removeMaintenancePerformedApiCall(email, vin, stepBO, type, object : RemoveMaintenanceCallback {
            override fun getRemoveMaintenanceSuccess(response: Response<BOResponse<SimpleResponse>>) {
                callback.getRemoveMaintenanceSuccess(response)
            }

            override fun getRemoveMaintenanceError(operationErrorEvent: BORemoveMaintenancePerformedErrorEvent) {
                callback.getRemoveMaintenanceError(operationErrorEvent)
            }
        })
    }

    /**
     * Delegates to the service, adding the context it needs.
     */
    override fun getDateLastUpdateForCar(methodName: String, vin: String): Long {
        return boUserService.getDateLastUpdateForCar(context, methodName, vin)
    }

    /**
     * A null requestData gives null; a null data with a request gives an empty MaintenanceBO from
     * toMaintenanceBO.
     */
    override fun fetchMaintenanceBO(data: GetMaintenanceInfo?, requestData: MaintenanceRequestData?): MaintenanceBO? {
        requestData?.let { request ->
            return toMaintenanceBO(data, request.maintenanceDays, request.maintenanceMileage, request.maintenancePassed)
        }
        return null
    }

    /**
     * Builds a MaintenanceBO from the server payload; when data is null only the new empty object
     * comes back.
     */
    private fun toMaintenanceBO(data: GetMaintenanceInfo?, carNextMaintenanceDays: Int, carNextMaintenanceDistance: Long, maintenancePassed: Boolean): MaintenanceBO {
        val bo = MaintenanceBO()
        data?.let {
            bo.setMileage(data.getMileage())

            // getLastUpdate is multiplied by MaintenanceConstants.toMilliseconds before being
            // wrapped in a Date.
            bo.setDate(Date(data.getLastUpdate() * MaintenanceConstants.toMilliseconds))

            bo.setVin(data.getVin())

            // Without given maintenance values, use the ones sent by the server when it has any
            if ((carNextMaintenanceDays == -1 && carNextMaintenanceDistance == -1L ||
                    carNextMaintenanceDays == 0 && carNextMaintenanceDistance == 0L) &&
                    (data.getDaysBeforeMaintenance() != 0 || data.getMileageBeforeMaintenance() != 0L)) {
                // Example: the caller passes -1/-1 and the server sends 30 days and 0 mileage, so
                // the server's 30/0 is used and passed is false. If the server sends 0 and 0, the
                // caller's values are kept instead.
                bo.setCarNextMaintenanceDays(data.getDaysBeforeMaintenance())
                bo.setCarNextMaintenanceDistance(data.getMileageBeforeMaintenance())

                // Only values below -1 count as passed: -5 days gives true, while exactly -1 gives
                // false.
                bo.setCarMaintenancePassed(data.getDaysBeforeMaintenance() < -1 || data.getMileageBeforeMaintenance()< -1)
            } else {
                bo.setCarNextMaintenanceDays(carNextMaintenanceDays)
                bo.setCarNextMaintenanceDistance(carNextMaintenanceDistance)
                bo.setCarMaintenancePassed(maintenancePassed)
            }

            // The array is sized to the server's step count; each entry in getPas becomes exactly
            // one MaintenanceStepBO in order.
            val steps: MutableList<MaintenanceStepBO> = ArrayList(data.getPas().size)

            for (pas in data.getPas()) {
                val step = MaintenanceStepBO()
                step.setCategory(pas.getCategory())
                // Only category 5 steps get their reference copied; other categories leave it
                // unset.
                if (pas.getCategory() == 5) {
                    step.setReference(pas.getReference())
                }
                step.setType(data.getType())

                if (pas.getTheo() != null) {
                    step.setAge(pas.getTheo()!!.getAge())
                    step.setMileageTheo(pas.getTheo()!!.getMileage())

                    // Timestamps of zero or below leave the theoretical date unset instead of
                    // producing an epoch date.
                    if (pas.getTheo()!!.getDateTimestamp() > 0) {
                        step.setTheoricDate(Date(pas.getTheo()!!.getDateTimestamp() * MaintenanceConstants.toMilliseconds))
                    }
                    step.setAgeId(pas.getTheo()!!.getAgeId())
                    step.setMileageId(pas.getTheo()!!.getMileageId())
                }

                if (pas.getCalc() != null) {
                    step.setMileageComputed(pas.getCalc()!!.getMileage())
                    if (pas.getCalc()!!.getDateTimestamp() > 0) {
                        step.setDateComputed(Date(pas.getCalc()!!.getDateTimestamp() * MaintenanceConstants.toMilliseconds))
                    }
                }

                val operations: MutableList<MaintenanceOperationBO> = ArrayList()
                // setOperations is called inside the loop with the same growing list; when
                // getLabels is empty it is never called, and the step keeps its default.
                for (label in pas.getLabels()) {
                    val operation = MaintenanceOperationBO()
                    operation.setTitle(label.getTitle())
                    operation.setDetails(label.getDetails())
                    operations.add(operation)
                    step.setOperations(operations)
                }

                // Only the value 1 marks a step as performed; any other value, including 0, gives
                // false.
                step.setPerformed(pas.getIsPerformed() == 1)

                // Performed details are copied only when the flag is 1 and a performed object is
                // present, so a flag without details gives a performed step with no id or dates.
                if (step.isPerformed()) {
                    if (pas.getPerformed() != null) {
                        step.setPerformedId(pas.getPerformed()!!.getId())
                        step.setPerformedDateUpdated(Date(pas.getPerformed()!!.getUpdatedTimestamp() * MaintenanceConstants.toMilliseconds))

                        step.setPerformedDateCreated(Date(pas.getPerformed()!!.getCreatedTimestamp() * MaintenanceConstants.toMilliseconds))

                        step.setPerformedCost(pas.getPerformed()!!.getCost())
                        step.setPerformedComment(pas.getPerformed()!!.getComments())
                        step.setPerformedMileage(pas.getPerformed()!!.getMileage())
                        step.setSource(pas.getSource())

                        if (pas.getPerformed()!!.getRepairer() != null) {
                            step.setAuthorized_dealer(pas.getPerformed()!!.getRepairer()!!.isAuthorized_dealer())
                        }
                    }
                }

                if (pas.getOperation() != null) step.setOperationBO(toOperationBO(pas.getOperation()!!))

                // Runs whether or not the step is flagged performed, so repairer name and address
                // are copied whenever the server sends a repairer.
                if (pas.getPerformed() != null && pas.getPerformed()!!.getRepairer() != null) {
                    step.setAuthorized_dealer(pas.getPerformed()!!.getRepairer()!!.isAuthorized_dealer())
                    step.setName(pas.getPerformed()!!.getRepairer()!!.getName())
                    step.setCity(pas.getPerformed()!!.getRepairer()!!.getCity())
                    step.setAddress(pas.getPerformed()!!.getRepairer()!!.getAddress())
                    step.setZip_code(pas.getPerformed()!!.getRepairer()!!.getZip_code())
                }
                steps.add(step)
            }

            bo.setSteps(steps)

            // Without a controls list, setTechnicalChecks is never called, and the BO keeps its
            // default value for it.
            if (data.getControls() != null && data.getControls()!!.getList() != null) {
                bo.setTechnicalChecks(ArrayList())
                for (control in data.getControls()!!.getList()) {
                    // Each check is tagged with the vin already copied onto the MaintenanceBO from
                    // data.
                    bo.getTechnicalChecks()!!.add(toTechnicalCheckBO(bo.getVin(), control))
                }

            }
        }
        return bo
    }

    /**
     * Maps one server Control entry; the vin comes from the enclosing MaintenanceBO because the
     * entry is mapped without it.
     */
    private fun toTechnicalCheckBO(vin: String?, data: Control): TechnicalCheckBO {
        val bo = TechnicalCheckBO()
        bo.setVin(vin)
        // Unlike the step dates, the timestamp here is not checked for being positive, so 0 gives
        // Date(0).
        bo.setTheoricDate(Date(data.getTimestamp() * MaintenanceConstants.toMilliseconds))
        bo.setId(data.getId())
        // The explicit null check makes a missing isPerformed count as not performed; only 1
        // counts as performed.
        bo.setPerformed(data.getIsPerformed() != null && data.getIsPerformed() == 1)
        bo.setAlert(data.getIs_alert() == 1)
        if (data.getPerformed() != null) {
            bo.setPerformedDateCreated(Date(data.getPerformed()!!.getCreatedTimestamp() * MaintenanceConstants.toMilliseconds))
            bo.setPerformedDateUpdated(Date(data.getPerformed()!!.getUpdatedTimestamp() * MaintenanceConstants.toMilliseconds))
            bo.setPerformedComment(data.getPerformed()!!.getComments())
            bo.setPerformedCost((data.getPerformed()!!.getCost()))
            bo.setPerformedMileage(data.getPerformed()!!.getMileage())
            bo.setPerformedId(data.getPerformed()!!.getId())
        }
        return bo
    }

    /**
     * Copies the operation's plain fields and, when packages are present, maps them with their
     * sub-packages into PackageBO trees.
     */
    private fun toOperationBO(operation: OperationForfait.Operation): OperationBO {
        val bo = OperationBO()
        bo.setType(operation.getType())
        bo.setTitle(operation.getTitle())
        bo.setCode(operation.getCode())
        bo.setAlerts(operation.getAlerts())
        bo.setIcon(operation.getIcon())

        if (operation.getPackages() != null) {
            val packages: List<GetMaintenanceInfo.Forfait?> = operation.getPackages()!!
            bo.setPackages(toPackageBOList(packages))
        }

        return bo
    }

    /**
     * A null list gives an empty result; top-level packages get an empty parent reference, and
     * each sub-package gets its parent's reference.
     */
    private fun toPackageBOList(packages: List<GetMaintenanceInfo.Forfait?>?): List<PackageBO> {
        val bos: MutableList<PackageBO> = ArrayList()

       packages?.let {
           for (forfait in it) {
               // A null entry in packages throws a NullPointerException inside toPackageBO at the
               // price, stopping the whole mapping.
               val packageBO: PackageBO? = toPackageBO(forfait, "")
               if (forfait?.getSubPackages() != null) {
                   // The sub-package list is allocated with the source size and then filled
                   // through getSubpackages, which relies on that getter returning this same list.
                   packageBO?.setSubpackages(ArrayList<PackageBO>(forfait.getSubPackages()!!.size))
                   for (subForfait in forfait.getSubPackages()!!) {

                       val subpackageBOList: MutableList<PackageBO?>? = packageBO?.getSubpackages()
                       subpackageBOList?.add(toPackageBO(subForfait, packageBO?.getReference()))
                   }
               }

              packageBO?.let {
                  bos.add(packageBO)
              }
           }
       }

        return bos
    }

    /**
     * Every field except price tolerates a null forfait through safe calls; the price read is the
     * one place a null forfait throws.
     */
    private fun toPackageBO(forfait: GetMaintenanceInfo.Forfait?, parentReference: String?): PackageBO {
        val bo = PackageBO()
        bo.setReference(forfait?.getReference())
        bo.setReferenceTp(forfait?.getReferenceTp())
        bo.setTitle(forfait?.getTitle())
        bo.setDescriptions(forfait?.getDescription())
        bo.setNature(forfait?.getNature())
        bo.setNiveauZt(forfait?.getNiveauZt())
        bo.setOperation(forfait?.getOperation())
        bo.setTypeOperation(forfait?.getTypeOperation())
        bo.setTypeBtob(forfait?.getTypeBtob())
        // The setters above have already run on bo when this throws, but that partly filled object
        // is discarded because the exception leaves the function.
        bo.setPrice(forfait!!.getPrice())
        bo.setParentReference(parentReference)
        return bo
    }

    /**
     * The key combines the method name and vin, e.g. "getOperations" and "ABC" give
     * PREF_LAST_UPDATE_getOperations_ABC; the value is the current time in seconds. apply() writes
     * the value asynchronously.
     */
    override fun setDateLastUpdateForCar(methodName: String, vin: String) {
        context.getSharedPreferences("PREFERENCES_BOUSER_CACHE", Context.MODE_PRIVATE).edit()
                .putLong("PREF_LAST_UPDATE_" + methodName + "_" + vin, System.currentTimeMillis() / 1000).apply()
    }

    /**
     * Public so callers outside this class can map payloads too; null operations give an empty
     * list.
     */
    fun toOperationBOList(data: OperationForfait): List<OperationBO> {
        val operations: MutableList<OperationBO> = ArrayList()
        data.getOperations()?.let {
            for (source in it) {
                val operation = toOperationBO(source)
                operation?.let {
                    operations.add(it)
                }
            }
        }
        return operations
    }


    /**
     * Only one listener is kept; each call replaces the previous one.
     */
    override fun fetchSendDataCarNotification(carEventListener: (ResultEvent<BOSendCarDataSuccessEvent>) -> Unit) {
        this.carEventListener = carEventListener

    }

    /**
     * Passing null clears the listener, and new-trip events after that are ignored.
     */
    override fun fetchNewTrip(newTripListener: ((ResultEvent<CarProtocolNewTripsEvent>) -> Unit)?) {
        this.newTripListener = newTripListener
    }

    /**
     * Pass-through to the service; both outcomes reach the repository callback unchanged.
     */
    override fun updateMaintenancePerformedAPI(email: String, vin: String, stepBO: AbstractMaintenanceBO, carMileage: Long, performedDate: Date, type: String, updateMaintenanceCallback: UpdateMaintenancePerformedDataFetchCallback) {
        boUserService.updateMaintenancePerformedAPI(email, vin, stepBO, carMileage, performedDate, type, object : UpdateMaintenanceCallback {
            override fun getMaintenanceSuccess(maintenancePerformedResponse: Response<BOResponse<GetMaintenanceInfo.Performed>?>) {
                updateMaintenanceCallback.getMaintenanceSuccess(maintenancePerformedResponse)
            }

            override fun getMaintenanceError(mPerformedErrorEvent: BOUpdateMaintenancePerformedErrorEvent) {
                updateMaintenanceCallback.getMaintenanceError(mPerformedErrorEvent)
            }
        })
    }

    /**
     * After this the handler methods below stop receiving bus events.
     */
    override fun unregisterBus() {
        super.unregister()
    }

    /**
     * Has to be called for the onEvent and onEventMainThread handlers below to receive anything.
     */
    override fun registerBus() {
        super.register()
    }

    /**
     * Under greenrobot EventBus naming, onEventMainThread runs on the Android main thread. The
     * mileage-update flag is set even when no listener is registered.
     */
    fun onEventMainThread(event: BOSendCarDataSuccessEvent) {
        val resultEvent = ResultEvent.Success(event)
        carEventListener?.invoke(resultEvent)

        SharedPreferencesHelper.getInstance(context).setMileageUpdate(true)
    }

    /**
     * Plain onEvent runs on the thread that posted the event; the failure passes on only the error
     * code.
     */
    fun onEvent(error: BOSendCarDataErrorEvent) {
        val resultEvent = ResultEvent.Failure(error.getErrorCode())
        carEventListener?.invoke(resultEvent)
    }

    /**
     * Relays new-trip events to the stored listener on the main thread, with no persistence of its
     * own.
     */
    fun onEventMainThread(event: CarProtocolNewTripsEvent) {
        val resultEvent = ResultEvent.Success(event)
        newTripListener?.invoke(resultEvent)
    }

    /**
     * Steps are stored only when the BO has a date, which toMaintenanceBO sets only for non-null
     * data; a null requestData passes null email and vin to the DAO.
     */
    override fun insertDataMaintenanceStepDAO(requestData: MaintenanceRequestData?, maintenanceBO: MaintenanceBO) {

        maintenanceBO.getDate()?.let {
            maintenanceStepDAO.insert(requestData?.email, requestData?.vin, it,
                    maintenanceBO.getSteps(), maintenanceBO.getMileage(),
                    maintenanceBO.getCarNextMaintenanceDays(), maintenanceBO.getCarNextMaintenanceDistance(),
                    maintenanceBO.isCarMaintenancePassed())
        }
    }

    override fun bulkInsertUpdateTechnicalCheckDAO(requestData: MaintenanceRequestData?, maintenanceBO: MaintenanceBO) {
        // The technical checks list stays unset when the server sent no controls, and the DAO is
        // called with whatever the getter returns in that case.
        technicalCheckDAO.bulkInsertrUpdate(requestData?.email, maintenanceBO.getTechnicalChecks())
    }

    /**
     * Direct delegation to the DAO for a single step's performed state.
     */
    override fun updateMaintenanceStepPerformed(email: String, vin: String, stepBO: MaintenanceStepBO) {
        maintenanceStepDAO.updateMaintenanceStepPerformed(email, vin, stepBO)
    }

    /**
     * Direct delegation to the DAO; note the argument order is check first, then email.
     */
    override fun insertOrUpdateTechicalCheck(stepBO: TechnicalCheckBO, email: String) {
        technicalCheckDAO.insertOrUpdate(stepBO, email)
    }
}
