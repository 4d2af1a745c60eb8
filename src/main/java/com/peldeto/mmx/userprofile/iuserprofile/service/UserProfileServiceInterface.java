package com.peldeto.mmx.userprofile.iuserprofile.service;

import android.graphics.Bitmap;

import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.dealers.idealers.bo.EnumBusiness;
import com.peldeto.mmx.user.iuser.bo.EnumCarMaker;
import com.peldeto.mmx.user.iuser.bo.OrderBO;
import com.peldeto.mmx.user.iuser.bo.TripCategory;
import com.peldeto.mmx.user.iuser.bo.UserBO;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.user.iuser.bo.UserContractBO;
import com.peldeto.mmx.userprofile.iuserprofile.exception.NoConnectivityException;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Most calls are keyed by the user's email; methods throwing NoConnectivityException need the
 * network, the others return local data.
 */
public interface UserProfileServiceInterface {

	/**
	 * Initialise le fournisseur
	 */
	@Deprecated
	void initialize();

	/**
	 * Utilisateur connecté
	 * @return
	 */
	String getConnectedUser();

	/**
	 * Retourne l'utilisateur à partir de son identifiant (email)
	 * @param userEmail
	 * @return
	 */
	UserBO getUserData(String userEmail);

	/**
	 * Se connecter avec le Client ID (GUID)
	 * @param clientId
	 * @throws NoConnectivityException
	 */
	void authorize(String clientId) throws NoConnectivityException;

	/**
	 * Se connecter avec les identifiants
	 * @param login
	 * @param password
	 * @param captcha
	 * @throws NoConnectivityException
	 */
	void login(String login, String password, String captcha) throws NoConnectivityException;

	/**
	 * Se déconnecter 
	 * @param userEmail
	 * @return
	 */
	boolean logout(String userEmail);

	/**
	 * Recuperer le order
	 **/

	public OrderBO getOrder(String userEmail, String contractCode, String cachedHash);
	/**
	 * Recharger le order
	 **/

	void reloadOrder(String userEmail, String contractCode)throws NoConnectivityException;

	/**
	 * Rafraichir les contrats de BTA
	 * @param userEmail
	 * @param contractCode
	 * @param cachedHash
	 */
	void reloadUserContractBTA(String userEmail, String contractCode, String cachedHash)throws NoConnectivityException;

	/**
	 * Recuperer le contrat user
	 */
	UserContractBO getUserContract(String userEmail, String contractCode, String cachedHash);

	/**
	 * Rafraichir les contrats de l'utilisateur
	 * @param userEmail
	 * @param cachedHash
	 */
	void reloadUserContracts(String userEmail, String cachedHash) throws NoConnectivityException;

	/**
	 * Envoyer un mail oubli mot de passe -->  forget password
	 * @param email
	 * @param culture
	 * @param clientId
	 * @throws NoConnectivityException
	 */
	void forgotPassword(String email, String culture, String clientId) throws NoConnectivityException;

	/**
	 * Envoyer une demande d'activation de compte
	 * @param email
	 * @param culture
	 * @param clientId
	 * @throws NoConnectivityException
	 */
	void sendActivationMailRequest(String email, String culture, String clientId) throws NoConnectivityException;

	/**
	 * Créer un utilisateur dans le système
	 * @param userBO
	 * @param activationCode
	 */
	void createUser(UserBO userBO, String password, String checksum, String activationCode, String clientId) throws NoConnectivityException;

	/**
	 * Mettre a jour
	 * @param userBO
	 */
	void updateUser(UserBO userBO) throws NoConnectivityException;

	/**
	 * Supprimer
	 * @param userBO
	 * @return
	 */
	boolean deleteUser(UserBO userBO);

	/**
	 * Recharger les voiture de l'utilisateur
	 * @param userEmail
	 */
	void reloadUserCars(String userEmail) throws NoConnectivityException;

	/**
	 * Ajouter une voiture à l'utilisateur
	 * @param userCarBO
	 * @throws NoConnectivityException
	 */
	void addUserCar(UserCarBO  userCarBO, Date lastentretien)  throws NoConnectivityException;

	/**
	 * Supprimer une voiture de l'utilisateur
	 * @param userCarBO
	 * @throws NoConnectivityException
	 */
	void deleteUserCar(UserCarBO  userCarBO) throws NoConnectivityException;

	/**
	 * Mettre a jour une de ses voitures
	 * @param userCarBO
	 * @return
	 */
	UserCarBO updateUserCar( UserCarBO  userCarBO);

	/**
	 * Selectionner une voiture par VIN
	 * @param userEmail
	 * @param vin
	 */
	void setSelectedCar(String userEmail, String vin);

	/**
	 * Recuperer la voiture selectonnée
	 * @param userEmail
	 * @return
	 */
	UserCarBO getSelectedCar(String userEmail );
	
	/**
	 * Liste les voiture de l'utilisateur
	 * @param userEmail
	 * @return
	 */
	List<UserCarBO> listUserCars(String userEmail);

	/**
	 * Filtrer les voitures de l'utilisateur par constructeur
	 * @param userEmail
	 * @param carMaker
	 * @return
	 */
	List<UserCarBO> listUserCarsByCarMaker(String userEmail, EnumCarMaker carMaker);

	/**
	 * Recuperer une des Vehicules associé au utilisateur
	 * 
	 * @param userEmail
	 * @param vin
	 * @return
	 */
	UserCarBO getUserCar(String userEmail, String vin);

	//**** PREFERENCE ****//

	/**
	 * List des préferences du user
	 * @param userEmail
	 * @return
	 */
	Map<String, String> listUserPreferences(String userEmail);

	/**
	 * Mettre à jour une préference du user
	 * @param userEmail
	 * @param key
	 * @param value
	 */
	boolean updateUserPreference(String userEmail, String key, String value);

	/**
	 * Supprimer la préférence du user
	 * @param userEmail
	 * @param key
	 * @return
	 */
	boolean removeUserPreference(String userEmail, String key);

	/**
	 * Recuperer la préférence du user
	 * @param userEmail
	 * @param key
	 * @return
	 */
	String getUserPreference(String userEmail, String key);

	/**
	 * Initialiser les catégories de trip du user
	 * @param userEmail
	 * @param tripCategories
	 */
	void initUserTripCategories(String userEmail, List<TripCategory> tripCategories);

	/**
	 * Mettre à jour la catergorie de trip user
	 * @param tripCategory
	 */
	void updateUserTripCategory(TripCategory tripCategory);

	/**
	 * Lister les catégories de trip user
	 * @param userEmail
	 * @param toCache
	 * @return
	 */
	List<TripCategory> listUserTripCategories(String userEmail, boolean toCache);

	/**
	 * Initilaiser la langue et le pays
	 * @param culture
	 */
	void setCulture(String culture);

	/**
	 * Recuperer les information sur le vehicule
	 * @param vin
	 * @param culture
	 */
	void getVehicleInfo(String vin, String culture) throws NoConnectivityException;

	/**
	 * Recuperer les UINs du vehicule
	 * @param vin
	 */
	void getCarUINs(String vin);

	/**
	 * Lister les dealer preferer
	 * @param userEmail
	 * @param businessType
	 * @return
	 */
	List<DealerBO> listUserPrefererredDealers(String userEmail, EnumBusiness businessType);

	/**
	 * Ajouter un dealer préféré
	 */
	void addUserPreferredDealer(String userEmail, DealerBO dealerBO) throws NoConnectivityException;

	/**
	 * Supprimer un dealer préféré
	 */
	void removeUserPreferredDealer(String userEmail, DealerBO dealerBO) throws NoConnectivityException;

	/**
	 * Recuperer le tocken utiliser au programme sous forme chaine
	 * @return
	 **/
	String getToken();

	/**
	 * Recuperer un captcha
	 *
	 */
	void getCaptcha() throws NoConnectivityException;


	/**
	 * Verifier le token
	 *
	 */
	void checkToken();

	/**
	 * Recuperer l'image du vehicule
	 *
	 */
	Bitmap getCarImage(String commercialLabelCode , String culture );


	/**
	 * Generer le nom de l'image du vehicule
	 * @param name
	 */
	String generateCarImageFilename(String name);

	/**
	 * Supprimer l'image du vehicule
	 * @param filename
	 */
	boolean deleteCarImage(String filename);

	/**
	 * Forcer le rechargement
	 * @param forceReload
	 */
	void setForceReload(boolean forceReload);


}
