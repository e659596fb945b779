/*
 * Finds, reads, parses and installs the product license for a session, and asks the user through
 * Swing dialogs when something is wrong. validateLicense drives the sequence: loadLicense picks
 * the folder and the primary and backup file paths, readLicense reads the backup or
 * advanced-license file and parses it, and LicenseCheck.activate may then run. loadLicense must
 * run before readLicense, because readLicense reads the file fields it sets. pendingType and
 * candidateLicensePath also pass from checkAdvancedLicense to readLicense. Every chosen type goes
 * through setLicenseType, which also passes it to Environment4. Once applyLicense has run,
 * writeLicenseFile no longer writes anything.
 */
package unnamed;

import com.license4j.License;
import com.license4j.LicenseText;
import com.license4j.LicenseValidator;
import com.license4j.ValidationStatus;

import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

public class LicenseManager2 {
  public static final String productName;
  public static final String vendorName;
  public static final String configFileName;
  public static final String licenseFileExtension;
  /**
   * Appended to the session install path to form the path of the separate advanced-license file
   * that checkAdvancedLicense looks for.
   */
  private static String licenseFileSuffix;
  private static String referenceDateText;
  private static Icon dialogIcon;
  private Component parentComponent = null;
  public boolean verifyAtStart = true;
  private License license;
  private File licenseFile = null;
  private ProductType product;
  /**
   * The type published to Environment4; it changes only through setLicenseType, while currentType
   * is the working value readLicense and autoActivate compute before publishing it.
   */
  LicenseType2 licenseType = LicenseType2.UNDEFINED;
  private boolean directoryReady = false;
  /**
   * Set by loadLicense to the folder plus the file name plus one of two table suffixes;
   * backupLicenseFile gets the other suffix in the same folder.
   */
  private File activeLicenseFile = null;
  private File backupLicenseFile = null;
  /**
   * Written by checkAdvancedLicense and read by readLicense only when pendingType is an advanced
   * type.
   */
  private String candidateLicensePath = null;
  /**
   * Filled by readLicense from the third and fourth space-separated words of the license text; it
   * keeps the empty string if that pattern is not found.
   */
  private String licenseePath = "";
  private String licensePath = "";
  /**
   * Type taken from the header of the last file read; readLicense resets it to UNDEFINED before
   * reading the backup file.
   */
  private LicenseType2 fileLicenseType = null;
  /**
   * UNDEFINED after loadLicense unless checkAdvancedLicense found the advanced file; readLicense
   * uses it to choose which file to read first.
   */
  private LicenseType2 pendingType = null;
  private LicenseType2 currentType = null;
  private boolean dateChecked = false;
  private boolean licenseExpired = false;
  private String licenseContent;
  private boolean offlineMode = false;
  private String serialNumber = null;
  private String registrationKey = null;
  private String userName = null;
  private String userCompany = null;
  private String userEmail = null;
  /**
   * Set only by applyLicense; once true, writeLicenseFile returns true without touching the disk.
   */
  private boolean initialized;
  /**
   * Filled once by the static initializer; the public and private static strings above are entries
   * taken from it.
   */
  private static final String[] stringTable;

  public void setLicense(License l)
  {
    this.license = l;
  }

  public License getLicense()
  {
    return this.license;
  }

  public void setLicenseFile(File f)
  {
    this.licenseFile = f;
  }

  public File getLicenseFile()
  {
    return this.licenseFile;
  }

  public ProductType getProduct()
  {
    return this.product;
  }

  public LicenseType2 getLicenseType()
  {
    return this.licenseType;
  }

  public void setLicenseType(LicenseType2 lt)
  {
    this.licenseType = lt;
    // Keeps the process-wide value in Environment4 in step with this instance.
    Environment4.setLicenseType(this.licenseType);
  }

  public boolean isDirectoryReady()
  {
    return this.directoryReady;
  }

  public File getPrimaryLicenseFile()
  {
    return this.activeLicenseFile;
  }

  public File getBackupLicenseFile()
  {
    return this.backupLicenseFile;
  }

  public String getLicenseePath()
  {
    return this.licenseePath;
  }

  public String getLicensePath()
  {
    return this.licensePath;
  }

  public LicenseType2 getPendingType()
  {
    return this.pendingType;
  }

  public LicenseType2 getCurrentType()
  {
    return this.currentType;
  }

  public void setCurrentType(LicenseType2 currentType) {
    this.currentType = currentType;
  }

  public boolean isDateChecked()
  {
    return this.dateChecked;
  }

  public String getLicenseContent()
  {
    return this.licenseContent;
  }

  public LicenseManager2(ProductType licenseProduct, License license, File licenseFile) {
    this.product = licenseProduct;
    this.license = license;
    this.licenseFile = licenseFile;
  }
  public LicenseManager2(ProductType licenseProduct) {
    this.product = licenseProduct;
  }

  /**
   * The verifyAtStart parameter hides the field of the same name, so changes to it here stay local
   * to the call. Returns false if the session access check fails, or if no license type is set
   * afterwards, or if licensing is disabled in the session settings.
   */
  public boolean validateLicense(Session2 session, boolean verifyAtStart)
  {
    boolean result = true;

    JFrame parent = new JFrame();
    boolean isDebugMode = AppConfig2.isDebugMode();

    this.parentComponent = parent;

    // The return value is ignored; readLicense runs even when the directory could not be created.
    loadLicense(parent, session);

    this.license = readLicense(parent);

    checkLicense:
    {
      if (this.license != null) {
        String dateString = this.license.getLicenseString();
        boolean trimString = true;
        if (dateString == null) {
          dateString = stringTable[7];
          trimString = isDebugMode;
        }
        if (trimString && dateString.indexOf("") > -1) {
          dateString = dateString.substring(0, dateString.indexOf("") + 1);
        }

        Log.log.info(stringTable[42] + dateString);

        // This is the only early exit, and it skips LicenseCheck.activate.
        if (!AppConfig2.checkAccess(session.getAccessInfo())) {
          return false;
        }

        if (this.license.getValidationStatus() == ValidationStatus.LICENSE_VALID)
        {
          // A valid license that needs no activation and does not report zero activation days
          // remaining skips every dialog. verifyAtStart then keeps its passed value.
          if ((!this.license.isActivationRequired()) && (this.license.getLicenseActivationDaysRemaining(null) != 0))
          {
            break checkLicense;
          }
          verifyAtStart = true;
          Log.log.info(stringTable[0]);

          JOptionPane.showMessageDialog(parent, Messages2.get(stringTable[6]), Messages2.get(stringTable[51]), 2);
          // Outside debug mode each failure branch leaves the block after its dialog. In debug
          // mode, control falls through to the next checks, so several dialogs can appear in a
          // row.
          if (!isDebugMode) {
            break checkLicense;
          }
        }

        // A null status is looked for after the VALID check because the VALID branch exits outside
        // debug mode.
        if (this.license.getValidationStatus() == null) {
          Log.log.info(stringTable[48]);

          JOptionPane.showMessageDialog(parent, Messages2.get(stringTable[5]), Messages2.get(stringTable[57]), 0);

          verifyAtStart = true;

          if (!isDebugMode) {
            break checkLicense;
          }
        }

        ValidationStatus validationStatus = this.license.getValidationStatus();
        String dialogMessage;
        String dialogTitle;
        buildMessage:
        {
          // Either expiry status gets a message with the expiry date formatted by the table
          // pattern. Outside debug mode, the generic status message below is skipped.
          if ((validationStatus == ValidationStatus.LICENSE_EXPIRED) || (validationStatus == ValidationStatus.LICENSE_MAINTENANCE_EXPIRED))
          {
            String licenseExpiredDate = new SimpleDateFormat(stringTable[45]).format(this.license.getLicenseText().getLicenseExpireDate());
            dialogMessage = Messages2.get(stringTable[4]) + " " + licenseExpiredDate + stringTable[34];

            dialogTitle = Messages2.get(stringTable[26]);

            Log.log.info(stringTable[27] + licenseExpiredDate);

            if (!isDebugMode) {
              break buildMessage;
            }
          }

          // Reached for any other status, or after the expiry branch in debug mode, where it
          // replaces the expiry message.
          dialogMessage = Messages2.get(stringTable[60]) + String.valueOf(this.license.getValidationStatus()) + "";

          dialogTitle = Messages2.get(stringTable[61]);
          Log.log.info(dialogMessage);
        }

        Log.log.info(stringTable[39]);

        JOptionPane.showMessageDialog(parent, dialogMessage + Messages2.get(stringTable[16]), dialogTitle, 2);

        verifyAtStart = true;

        if (!isDebugMode) {
          break checkLicense;
        }
      }

      // Reached only when no license was read, or when debug mode let the failure branches fall
      // through.
      if (session.isLicenseDialogRequested()) {
        verifyAtStart = true;
      }
    }

    // Any failure branch above forces this activation step on, whatever value the caller passed.
    if (verifyAtStart) {
      LicenseCheck.activate(parent, session);
    }

    boolean licenseEnabled = session.getSettings().isLicenseEnabled();

    // Looks only at the type published through setLicenseType, not at the license object, so a
    // parsed license with an UNDEFINED type still gives false.
    if ((getLicenseType() == null) || (getLicenseType() == LicenseType2.UNDEFINED) || (!licenseEnabled)) {
      result = false;
      Log.log.info(stringTable[38]);
    }
    return result;
  }

  /**
   * Returns false only when the folder neither exists nor can be created. The file paths are set
   * in either case.
   */
  public boolean loadLicense(Component parent, Session2 session)
  {
    boolean isDebugEnabled = AppConfig2.isDebugMode();

    this.parentComponent = parent;
    this.pendingType = LicenseType2.UNDEFINED;

    String fileName;
    Path folder = FileUtil.baseFolder;

    // FileUtil.baseFolder is only a default here; both branches replace it with the session
    // license folder.
    switch (getProduct())
    {
    case MYSURVEYADMIN:
      fileName = ProductType.MYSURVEYADMIN.getPrefix();
      folder = session.getLicenseFolder();
      // Outside debug mode, MYSURVEYADMIN uses its product prefix as the file name. In debug mode
      // it falls into the default branch, which replaces that name with the session file name.
      if (!isDebugEnabled) {
        break;
      }
    default:
      fileName = session.getLicenseFileName();
      folder = session.getLicenseFolder();
      // Appends a table suffix to the file name when the advanced-license file exists. As a side
      // effect this sets pendingType.
      if (checkAdvancedLicense(session)) {
        fileName = fileName + stringTable[24];
      }
    }

    File dir = folder.toFile();
    this.directoryReady = true;

    // Creates missing parent folders. If that fails, only a dialog and the false flag report it.
    if ((!dir.exists()) && (!dir.mkdirs())) {
      JOptionPane.showMessageDialog(parent, Messages2.get(stringTable[3]) + folder, Messages2.get(stringTable[31]), 0);

      this.directoryReady = false;
    }

    this.activeLicenseFile = folder.resolve(fileName + stringTable[19]).toFile();

    this.backupLicenseFile = folder.resolve(fileName + stringTable[13]).toFile();

    return isDirectoryReady();
  }

  /**
   * Stores the built path even when the file is missing, and changes pendingType only when the
   * file exists.
   */
  public boolean checkAdvancedLicense(Session2 session) {
    this.candidateLicensePath = (session.getInstallPath() + licenseFileSuffix);

    if (new File(this.candidateLicensePath).exists()) {
      this.pendingType = LicenseType2.EDFAVANCEE;
      return true;
    }
    return false;
  }

  /**
   * Prefers the advanced file when pendingType marks it, otherwise the backup file. It parses the
   * text, checks the parsed type against the type from the header, and publishes the result. If
   * neither file is read, or an IOException occurs, it falls back to the primary file. It needs
   * loadLicense to have set both file fields.
   */
  public License readLicense(Component parent)
  {
    boolean ignoreErrors = AppConfig2.isIgnoreErrors();

    readStored:
    {
      try
      {
        boolean fileIsValid = false;
        String licenseText = "";
        this.licensePath = "";
        boolean isLegacy = false;
        boolean readBackup = true;

        // The advanced text starts as the license text. A backup file can replace it, depending on
        // its header and on ignoreErrors.
        if (LicenseType2.isAdvanced(this.pendingType)) {
          isLegacy = true;
          fileIsValid = true;
          this.licensePath = this.candidateLicensePath;
          licenseText = FileUtils.readFileToString(new File(this.candidateLicensePath));
          this.currentType = this.pendingType;
          readBackup = false;

          // If the backup has no header, its content always replaces the advanced text. An
          // advanced header keeps the advanced text. A non-advanced header downgrades the type to
          // EDFSTANDARD and uses the backup content only when errors are not ignored.
          if (this.backupLicenseFile.exists()) {
            String fileContent = FileUtils.readFileToString(this.backupLicenseFile);
            this.fileLicenseType = LicenseType2.EDFSTANDARD;
            boolean useFileContent = true;
            if (fileContent.startsWith(stringTable[20])) {
              this.fileLicenseType = LicenseType2.fromHeader(fileContent);
              useFileContent = false;
              if (!LicenseType2.isAdvanced(this.fileLicenseType)) {
                this.fileLicenseType = LicenseType2.EDFSTANDARD;
                useFileContent = !ignoreErrors;
              }
            }
            if (useFileContent) {
              licenseText = fileContent;
            }
            this.currentType = this.fileLicenseType;
            Log.log.info(stringTable[50] + this.currentType.getLabel() + stringTable[44] + this.licensePath);
            // the backup file is read again as a standard one unless errors are ignored
            readBackup = !ignoreErrors;
          }
        }

        // The backup type stays UNDEFINED when the file is missing; fileIsValid then stays false
        // unless the advanced branch set it.
        if (readBackup) {
          this.fileLicenseType = LicenseType2.UNDEFINED;
          this.licensePath = this.backupLicenseFile.getAbsolutePath();
          if (this.backupLicenseFile.exists())
          {
            fileIsValid = true;
            String fileContent = FileUtils.readFileToString(this.backupLicenseFile);
            // With a header, ignoreErrors decides the text: the part after the last marker plus
            // four characters, or else the whole file. Example: marker last at index 10 in a
            // 30-character file gives characters 14 to 29 with ignoreErrors set. Without
            // ignoreErrors the whole 30 characters are used.
            if (fileContent.startsWith(stringTable[36])) {
              this.fileLicenseType = LicenseType2.fromHeader(fileContent);
              int contentStart = fileContent.lastIndexOf(stringTable[36]);
              if (fileContent.length() > contentStart + 4 && ignoreErrors) {
                licenseText = fileContent.substring(contentStart + 4);
              }
              else {
                licenseText = "";
                if (!ignoreErrors)
                {
                  licenseText = fileContent;
                }
              }
            }
            else {
              licenseText = fileContent;
            }
            this.currentType = this.fileLicenseType;
            Log.log.info(stringTable[11] + this.currentType.getLabel() + stringTable[18] + this.licensePath);
          }
        }

        // Neither file gave content, so control jumps to the fallback that reads the primary file.
        if (!fileIsValid) {
          break readStored;
        }

        // Example: "a X b c d" with X equal to the table word gives "b c". There must be at least
        // five words, not four.
        if (licenseText.startsWith("")) {
          String[] words = licenseText.split(" ");
          if (words.length > 4) {
            if (words[1].equals(stringTable[58])) {
              this.licenseePath = (words[2] + " " + words[3]);
            }
          }
        }

        parseLicense:
        {
          // Empty text leaves the license null. With ignoreErrors the parse and type check are
          // skipped; otherwise the empty text is still parsed.
          if (licenseText.equals(""))
          {
            this.license = null;
            if (ignoreErrors) {
              break parseLicense;
            }
          }

          checkType:
          {
            this.license = new LicenseParser(licenseText, this.product).parse();
            // Text from the advanced file is never checked against the type its header claims.
            if (isLegacy) {
              break checkType;
            }

            LicenseType2 expectedType = LicenseParser.getLicenseType(this.license);
            if (expectedType == this.currentType) {
              break checkType;
            }
            if (expectedType != null)
            {
              Log.log.error(stringTable[25] + this.currentType.getLabel() + stringTable[54] + expectedType.getLabel() + "");
            }
            if (expectedType == null || !ignoreErrors)
            {
              Log.log.error(stringTable[53]);
            }

            // A failed parse is logged with its text. Without ignoreErrors, execution goes on to
            // the generation-date step below.
            if (this.license == null || this.license.getLicenseText() == null) {
              Log.log.error(stringTable[23] + licenseText);
              if (ignoreErrors) {
                break checkType;
              }
            }

            // The generation time is compared with the table reference date; if that date cannot
            // be parsed, the current time is used.
            Long generationTime = this.license.getLicenseText().getLicenseGenerationDateTime();
            if (generationTime != null) {
              Date generationDate = new Date(generationTime.longValue());
              Log.log.error(stringTable[37] + String.valueOf(generationDate));
              Date referenceDate = new Date();
              try {
                referenceDate = DateUtil.getDateFormat().parse(LicenseManager2.referenceDateText);
              }
              catch (ParseException ex) {
                Log.log.error(stringTable[32] + LicenseManager2.referenceDateText);
              }
              this.dateChecked = true;
              // True only when ignoreErrors is set and the license was generated after the
              // reference date. Otherwise it stays false, or keeps a value from an earlier call.
              this.licenseExpired = (generationDate.compareTo(referenceDate) > 0) && ignoreErrors;
            }

            // When flagged, the type from the license replaces the file's type. The backup is
            // rewritten with that label as its header, unless applyLicense has already run.
            if (this.licenseExpired) {
              String title = Messages2.get(stringTable[33]);
              JOptionPane.showMessageDialog(parent, MessageFormat.format(Messages2.get(stringTable[10]), this.currentType, expectedType), title, 2, dialogIcon);
              Log.log.error(MessageFormat.format(stringTable[49], this.currentType, expectedType));
              this.currentType = expectedType;
              writeLicenseFile(this.backupLicenseFile, this.currentType.getLabel(), this.license.getLicenseString());
              if (!ignoreErrors) {
                String infoTitle = Messages2.get(stringTable[55]);
                JOptionPane.showMessageDialog(parent, Messages2.get(stringTable[12]), infoTitle, 1, dialogIcon);
              }
            }
            else {
              String infoTitle = Messages2.get(stringTable[55]);
              JOptionPane.showMessageDialog(parent, Messages2.get(stringTable[12]), infoTitle, 1, dialogIcon);
            }
          }

          // The primary file is read here in every path that did not throw, including empty text
          // with ignoreErrors.
          if (this.activeLicenseFile.exists()) {
            this.licenseContent = stripLicenseHeader(FileUtils.readFileToString(this.activeLicenseFile));
          }
        }

        // A missing license clears both working types if an advanced file had been chosen.
        // UNDEFINED is then published.
        if (this.license == null) {
          setLicense(null);
          if (this.pendingType != LicenseType2.UNDEFINED) {
            this.pendingType = LicenseType2.UNDEFINED;
            this.currentType = LicenseType2.UNDEFINED;
          }
          setLicenseType(this.currentType);
        }
        // Without ignoreErrors, the type is published again and LicenseParser.install is called
        // even with a null license.
        if (this.license != null || !ignoreErrors) {
          setLicenseType(this.currentType);
          LicenseParser.install(this.license, this.verifyAtStart);
          setLicense(this.license);
        }
        return this.license;
      }
      catch (IOException ex)
      {
        Log.log.warn(ex);
      }
    }

    // Fallback path. It takes the type from the primary file's header, parses the stripped body,
    // and returns the license field. The field keeps any earlier value if the file is missing.
    try
    {
      if (this.activeLicenseFile.exists()) {
        String fileText = FileUtils.readFileToString(this.activeLicenseFile);

        this.fileLicenseType = LicenseType2.fromHeader(fileText);
        this.currentType = this.fileLicenseType;

        this.licenseContent = stripLicenseHeader(fileText);
        Log.log.info(stringTable[52] + this.currentType.getLabel() + stringTable[18] + String.valueOf(this.activeLicenseFile));

        this.license = new LicenseParser(this.licenseContent, 3, LicenseParser.DEFAULT_FLAGS, getProduct()).parse();

        setLicenseType(this.currentType);
      }
      return this.license;
    }
    catch (IOException ex)
    {
      Log.log.error(ex);
      return null;
    }
  }

  /**
   * Sets the license and all three type fields to b, publishes b, and then blocks later file
   * writes through initialized.
   */
  public void applyLicense(License a, LicenseType2 b)
  {
    this.license = a;
    this.pendingType = b;
    this.currentType = b;
    this.fileLicenseType = b;
    setLicenseType(b);
    this.initialized = true;
  }

  /**
   * Overwrites targetFile with one header line built from the label, then the license data with no
   * line break after it. Returns true on success or when initialized is set; returns false after
   * an error dialog.
   */
  public boolean writeLicenseFile(File targetFile, String updated, String licenseData)
  {
    if (this.initialized) {
      return true;
    }

    try (FileWriter fileWriter = new FileWriter(targetFile, false))
    {
      PrintWriter writer = new PrintWriter(fileWriter);

      writer.println(wrapWithMarkers(updated));

      writer.print(licenseData);

      writer.close();

      Log.log.info(stringTable[40] + updated + stringTable[29] + targetFile.getAbsolutePath());
    }
    catch (IOException ex) {
      Log.log.error(stringTable[15] + updated + stringTable[1] + targetFile.getAbsolutePath());

      Log.log.error(ex);

      String message = Messages2.get(stringTable[8]) + "\n" + targetFile.getAbsolutePath();

      JOptionPane.showMessageDialog(this.parentComponent, message, Messages2.get(stringTable[30]), 0);
      return false;
    }
    return true;
  }

  /**
   * The same header that readLicense and stripLicenseHeader look for is built from these table
   * entries.
   */
  public static String wrapWithMarkers(String licenseLabel)
  {
    return stringTable[28] + licenseLabel + stringTable[56];
  }

  /**
   * The chunk must contain the terminator entry after the prefix length, otherwise indexOf gives
   * -1 and substring throws. The prefix itself is not checked.
   */
  public static String extractLicenseBody(String licenseChunk)
  {
    int prefixLength = stringTable[22].length();
    String licenseContent = licenseChunk.substring(prefixLength, licenseChunk.indexOf(stringTable[9], prefixLength));

    return licenseContent;
  }

  /**
   * Returns "" for null, and also when nothing follows the last marker plus four characters.
   * Outside debug mode a header file returns the text after that point. In debug mode, and for
   * text without a header, it returns the whole text.
   */
  public String stripLicenseHeader(String fileText)
  {
    boolean isDebugMode = AppConfig2.isDebugMode();
    String action = "";
    if (fileText == null) {
      return "";
    }

    if (fileText.startsWith(stringTable[36])) {
      int startIndex = fileText.lastIndexOf(stringTable[36]);
      if (fileText.length() <= startIndex + 4) {
        return action;
      }
      action = fileText.substring(startIndex + 4);
      if (!isDebugMode) {
        return action;
      }
    }
    action = fileText;
    return action;
  }

  public boolean isOfflineMode() {
    return this.offlineMode; } 
  public void setOfflineMode(boolean offline) { this.offlineMode = offline; } 
  public String getUserName() {
    return this.userName; } 
  public void setUserName(String userName) { this.userName = userName; } 
  public String getUserCompany() {
    return this.userCompany; } 
  public void setUserCompany(String userCompany) { this.userCompany = userCompany; } 
  public String getUserEmail() {
    return this.userEmail; } 
  public void setUserEmail(String userEmail) { this.userEmail = userEmail; } 
  public String getRegistrationKey() {
    return this.registrationKey; } 
  public void setRegistrationKey(String registrationKey) { this.registrationKey = registrationKey; } 
  public String getSerialNumber() {
    return this.serialNumber; } 
  public void setSerialNumber(String serialNumber) { this.serialNumber = serialNumber; }

  /**
   * Each missing piece gives "": no license, no license text, a null field value, or a field not
   * listed.
   */
  public String getUserDetail(UserField field)
  {
    if (this.license == null) {
      return "";
    }

    LicenseText lt = this.license.getLicenseText();
    if (lt == null) {
      return "";
    }

    switch (field)
    {
    case USER_NAME:
      return lt.getUserFullName() != null ? lt.getUserFullName() : "";
    case USER_MAIL:
      return lt.getUserEMail() != null ? lt.getUserEMail() : "";
    case USER_COMPANY:
      return lt.getUserCompany() != null ? lt.getUserCompany() : "";
    default:
      return "";
    }
  }

  /**
   * Resets the date flag and the working type, but does not store the parsed license; the caller
   * must apply it. A null argument throws at trim.
   */
  public License loadLicenseFromString(String licenseString)
  {
    this.dateChecked = false;
    this.currentType = LicenseType2.UNDEFINED;

    licenseString = licenseString.trim();

    return new LicenseParser(licenseString, 3, LicenseParser.DEFAULT_FLAGS, getProduct()).parse();
  }

  /**
   * Does nothing without a license. If after auto-activation the license is either completed or
   * needs no activation, the license is replaced, a type mismatch is logged and corrected, the
   * type is published, the backup is rewritten and the license is installed.
   */
  public void autoActivate()
  {
    License l = getLicense();
    if (l != null)
    {
      License newLicense = LicenseValidator.autoActivate(l);

      if ((newLicense.isActivationCompleted()) || (!newLicense.isActivationRequired()))
      {
        setLicense(newLicense);

        LicenseType2 incomingLicenseType = LicenseParser.getLicenseType(newLicense);

        if (incomingLicenseType != getCurrentType())
        {
          Log.log.error(stringTable[41] + getCurrentType().getLabel() + stringTable[63] + incomingLicenseType.getLabel() + "");
          Log.log.error(stringTable[35] + incomingLicenseType.getLabel());

          setCurrentType(incomingLicenseType);
        }

        setLicenseType(getCurrentType());
        // A table default is written when activation is not completed; the real license string is
        // written only after a completed activation.
        String licenseString = stringTable[2];

        if (newLicense.isActivationCompleted()) {
          licenseString = getLicense().getLicenseString();
        }
        writeLicenseFile(getBackupLicenseFile(), getCurrentType().getLabel(), licenseString);

        LicenseParser.install(getLicense(), this.verifyAtStart);
      }
    }
  }

  // Decodes the string table used by this class.
  static
  {
    // Each entry is read as a length character followed by that many encoded characters. offset
    // starts at -1 so that the increment at the top of each loop steps past the length character.
    String[] table = new String[64];

    int stringCount = 0;
    String stringData = "";
    int stringDataLength = "".length();
    char lengthChar = '\033';
    int offset = -1;
    int key = 2;
    boolean lastBlock = false;
    while (true)
    {
      offset++;
      char[] chars = stringData.substring(offset, offset + lengthChar).toCharArray();
      int i = 0;
      do {
        int mask;
        switch (i % 7) {
        case 0:
          mask = 76;
          break;
        case 1:
          mask = 15;
          break;
        case 2:
          mask = 103;
          break;
        case 3:
          mask = 78;
          break;
        case 4:
          mask = 99;
          break;
        case 5:
          mask = 96;
          break;
        default:
          mask = 37;
          break;
        }
        // Each character is XORed with the block key combined with one of seven masks, chosen by
        // the character's position modulo 7.
        chars[i] = (char) (chars[i] ^ (key ^ mask));
        i++;
      } while (i < chars.length);

      table[stringCount++] = new String(chars).intern();

      // After an entry, the character at the new offset is the length of the next entry. At the
      // end of the data the second block is loaded, and after that block the loop ends.
      if ((offset += lengthChar) < stringDataLength) {
        lengthChar = stringData.charAt(offset);
        continue;
      }
      if (lastBlock) {
        break;
      }
      stringData = "";
      stringDataLength = "".length();
      lengthChar = '\006';
      offset = -1;
      key = 30;
      lastBlock = true;
    }

    stringTable = table;

    // The named constants are filled only after the whole table is decoded, so they depend on its
    // entry order.
    vendorName = stringTable[43];

    configFileName = stringTable[17];

    licenseFileExtension = stringTable[47];

    productName = stringTable[62];

    licenseFileSuffix = stringTable[59];

    referenceDateText = stringTable[14];

    dialogIcon = IconLoader.loadIcon(stringTable[21], stringTable[46], 24);
  }
}
